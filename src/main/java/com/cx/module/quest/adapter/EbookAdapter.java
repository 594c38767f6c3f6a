/*
 * Shows each shared Ebook's title in a quest_ebook_item view and reuses a recycled view when the
 * list offers one.
 */
package com.cx.module.quest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.module.data.model.Ebook;

import java.util.List;

/** A shared phone's e-books in a grid: an icon and the title. */
public class EbookAdapter extends SharedFilesAdapter {

	public EbookAdapter(List ebooks, Context context) {
		super(ebooks, context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.quest_ebook_item, parent, false);
		((TextView) view).setText(((Ebook) files.get(position)).getTitle());
		return view;
	}
}
