/*
 * List adapter that shows one guide title per row, with the row itself as the text view.
 */
package com.cx.launcher.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.LayoutRes;
import com.cx.module.launcher.model.GuideItem;

import java.util.ArrayList;
import java.util.List;

/** 游戏攻略列表：一行一个标题 */
public class GameGuideAdapter extends BaseAdapter {
	private final Context context;
	private List<GuideItem> items = new ArrayList<GuideItem>();

	public GameGuideAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<GuideItem> items) {
		// Copies the list, so later changes to the caller's list do not show until setItems runs
		// again.
		this.items = new ArrayList<GuideItem>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GuideItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused. The layout's root must be a TextView, because the cast below
		// relies on it.
		if (view == null)
			view = LayoutInflater.from(context).inflate(LayoutRes.game_guide_item, parent, false);
		((TextView) view).setText(items.get(position).title);
		return view;
	}
}
