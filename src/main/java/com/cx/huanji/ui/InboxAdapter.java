/*
 * Feeds the inbox grid from the activity's item list, one cell per item, reusing recycled cells.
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
import com.cx.huanji.StringRes;
import com.cx.huanji.util.FileFormatter;

/** 收件箱的九宫格：每格图标、名称和大小（量完之前显示“计算中”），格子的 tag 是它的数据项 */
class InboxAdapter extends BaseAdapter {
	private final InboxActivity activity;

	InboxAdapter(InboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(LayoutRes.inbox_grid_item, parent, false);
		InboxItem item = (InboxItem) getItem(position);
		// The tag lets code that holds only the cell reach its item, for example to call
		// updateItemView.
		view.setTag(item);
		((ImageView) view.findViewById(IdRes.grid_item_icon)).setImageResource(item.icon);
		((TextView) view.findViewById(IdRes.grid_item_title)).setText(item.title);
		updateItemView(view, item);
		return view;
	}

	/**
	 * Only the size line changes, so a cell can be refreshed in place when measuring ends: until
	 * finished is true it shows the loading text, then the formatted size.
	 */
	void updateItemView(View view, InboxItem item) {
		((TextView) view.findViewById(IdRes.grid_item_size)).setText(item.finished
				? FileFormatter.formatSize(item.size) : activity.getString(StringRes.inbox_loading));
	}
}
