/*
 * Binds GameItem rows for the hot list, reusing recycled row views. setItems replaces the whole
 * list and redraws. getCount treats a null list as empty, so an adapter built before data arrives
 * shows no rows.
 */
package com.cx.launcher.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** 热门列表：图标、名称、大小 */
public class HottestListAdapter extends BaseAdapter {
	/**
	 * A raw list of GameItem elements. It is not final because setItems swaps it.
	 */
	private ArrayList items;
	private final Context context;

	public HottestListAdapter(ArrayList items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.hottest_item, parent, false);
		// The cast means any element that is not a GameItem throws when its row is drawn.
		GameItem item = (GameItem) items.get(position);
		((TextView) view.findViewById(R.id.hottest_name)).setText(item.name);
		((TextView) view.findViewById(R.id.hottest_size)).setText(Formatter.formatFileSize(context, item.size));
		ImageView icon = (ImageView) view.findViewById(R.id.hottest_icon);
		// The placeholder is set before any load, so a reused row never shows the previous row's
		// icon while the new one loads.
		icon.setImageResource(R.drawable.game_icon_placeholder);
		// A null or empty URL, or an ImageLoader that has not been initialised, leaves the
		// placeholder in place.
		if (item.iconUrl != null && item.iconUrl.length() > 0 && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(item.iconUrl, icon);
		return view;
	}
}
