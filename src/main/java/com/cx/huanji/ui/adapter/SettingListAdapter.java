/*
 * Shows the app groups of the activity's appAdapter as plain text rows. It reads the groups live,
 * so the rows follow that adapter's current groups.
 */
package com.cx.huanji.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.model.AppGroup;
import com.cx.huanji.ui.BusinessActivity;

/** 精品推荐抽屉里的分类名，点一类跳到列表里的这一类 */
public class SettingListAdapter extends BaseAdapter {
	private final BusinessActivity activity;

	public SettingListAdapter(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Zero while the activity has no appAdapter yet, so no row asks for a group.
		return activity.appAdapter == null ? 0 : activity.appAdapter.getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		// Expects appAdapter to be set, which holds whenever getCount gave a row.
		return activity.appAdapter.getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a TextView is reused; anything else gets a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// Padding is in raw pixels, not density-independent units.
		view.setPadding(32, 24, 32, 24);
		view.setText(((AppGroup) getItem(position)).name);
		return view;
	}
}
