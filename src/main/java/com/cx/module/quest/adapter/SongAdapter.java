/*
 * Fills the platform's two-line list item with each Song's title above its size and reuses
 * recycled views.
 */
package com.cx.module.quest.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.module.data.model.Song;

import java.util.List;

/** A shared phone's songs in a list: the title and the size. */
public class SongAdapter extends SharedFilesAdapter {

	public SongAdapter(List songs, Context context) {
		super(songs, context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		Song song = (Song) files.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(song.getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(context, song.getSize()));
		return view;
	}
}
