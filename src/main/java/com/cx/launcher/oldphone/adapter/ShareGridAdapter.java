/*
 * Adapts a list of Entry objects to the share grid. Each row is inflated from quest_share_item
 * once and then reused. Every bind rewrites the name, its selected state and the info text from
 * the entry, so a recycled row never keeps another kind's state. The info line shows either a
 * chosen-count-and-size summary or a prompt to choose, switching on isChecked.
 */
package com.cx.launcher.oldphone.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.R;

import java.util.List;

/** The share kinds in a grid: name, and the chosen count and size once something is chosen. */
public class ShareGridAdapter extends BaseAdapter {
	/** What the grid shows of an item. */
	public interface Entry {
		int getNameRes();

		boolean isChecked();

		long getCount();

		long getSize();

		/** The name the data goes under on the server. */
		String getKind();

		/** What the chooser chose (its keys). */
		Object getKeys();
	}

	private final Context context;
	/**
	 * This is a raw list, and getView casts each element to Entry, so an element of any other type
	 * throws ClassCastException when its row is drawn.
	 */
	private final List items;

	public ShareGridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.quest_share_item, parent, false);
		Entry item = (Entry) items.get(position);
		TextView name = (TextView) view.findViewById(R.id.tv_share_name);
		name.setText(item.getNameRes());
		// The selected state lets the layout's drawables style a checked kind. It is set on every
		// bind, so an unchecked kind clears it on a reused row.
		name.setSelected(item.isChecked());
		((TextView) view.findViewById(R.id.tv_share_info)).setText(item.isChecked()
				? context.getString(R.string.share_item_info, item.getCount(), Formatter.formatFileSize(context, item.getSize()))
				: context.getString(R.string.share_item_choose));
		return view;
	}
}
