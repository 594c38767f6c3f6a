/*
 * Feeds the my-media grid from the activity's category list, one cell per category, reusing a
 * recycled cell when one is given.
 */
package com.cx.huanji.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.util.FileFormatter;

/** 我的媒体的格子：每类的图标、名称、文件数和大小 */
class GridAdapter extends BaseAdapter {
	private final MyMedioActivity activity;

	GridAdapter(MyMedioActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.categories.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is refilled in full, so nothing from its previous category stays on
		// screen.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(LayoutRes.inbox_grid_item, parent, false);
		Category category = activity.categories.get(position);
		((ImageView) view.findViewById(IdRes.grid_item_icon)).setImageResource(category.icon);
		((TextView) view.findViewById(IdRes.grid_item_title)).setText(category.getTitle());
		((TextView) view.findViewById(IdRes.grid_item_size)).setText(category.files.size() + " · "
				+ FileFormatter.formatSize(category.size));
		return view;
	}
}
