/*
 * Shows steps that are added one at a time through addItem, each row giving the item's type name,
 * title and icon. Rows appear in the order they were added.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.perfect.PerfectItem;
import com.cx.module.launcher.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** 完善手机已走过的各步：图标、类别、推荐 */
public class PerfectAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Only grows; nothing here removes an item.
	 */
	private final List<PerfectItem> items = new ArrayList<PerfectItem>();

	public PerfectAdapter(Context context) {
		this.context = context;
	}

	public void addItem(PerfectItem item) {
		items.add(item);
		// Redraws after every single add.
		notifyDataSetChanged();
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
		// A recycled row is reused; otherwise one is inflated from perfect_item.
		if (view == null)
			view = LayoutInflater.from(context).inflate(LayoutRes.perfect_item, parent, false);
		// The tv_size view shows the item's title, not a size.
		PerfectItem item = items.get(position);
		((TextView) view.findViewById(IdRes.tv_name)).setText(item.typeName);
		((TextView) view.findViewById(IdRes.tv_size)).setText(item.title);
		// The icon is loaded through ImageUtils into the row's icon view.
		ImageUtils.displayImage((ImageView) view.findViewById(IdRes.iv_icon), item.icon);
		return view;
	}
}
