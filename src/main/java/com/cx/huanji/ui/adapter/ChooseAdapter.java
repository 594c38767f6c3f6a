/*
 * Draws one cell per ChItem in the given list, reading icon, title, count, size and selection from
 * the item on every bind. The list is shared, so changes to it show after notifyDataSetChanged.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.ui.ChItem;
import com.cx.huanji.util.FileFormatter;

import java.util.List;

/** The grid of the kinds of data: icon, name, count and size, ticked when chosen. */
public class ChooseAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChItem> items;

	public ChooseAdapter(Context context, List<ChItem> items) {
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
		// Recycled cells are rebound in full, so no field keeps a previous item's value.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_kind, parent, false);
		ChItem item = items.get(position);
		((ImageView) view.findViewById(R.id.kind_icon)).setImageResource(item.itemId);
		((TextView) view.findViewById(R.id.kind_title)).setText(item.titleId);
		((TextView) view.findViewById(R.id.kind_info)).setText(item.getCount() > 0 || item.isSelected()
				? context.getString(R.string.ch_kind_info, item.getCount(), FileFormatter.formatSize(item.getSize()))
				: "");
		((CheckBox) view.findViewById(R.id.kind_check)).setChecked(item.isSelected());
		return view;
	}
}
