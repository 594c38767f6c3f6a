/*
 * Shows each AccessPoint as its SSID plus one line holding a signal word and a security name.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.R;
import com.cx.huanji.StringRes;
import com.cx.module.huanji.model.AccessPoint;

import java.util.List;

/** 网络列表：名字、信号和是否加密 */
class WifiListAdapter extends BaseAdapter {
	/**
	 * Indexed by level + 1, so the five entries cover levels -1 to 3, and a level of -1 picks the
	 * first entry.
	 */
	private static final int[] LEVELS = { StringRes.wifi_toofaraway, StringRes.wifi_state_poor, StringRes.wifi_state_weak,
			StringRes.wifi_state_ordinary, StringRes.wifi_state_strong };
	private final Context context;
	private final List list;
	/**
	 * Loaded once from R.array.wifi_securities and indexed directly by ap.security.
	 */
	private final String[] securities;

	WifiListAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
		this.securities = context.getResources().getStringArray(R.array.wifi_securities);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only a missing one is inflated.
		View view = convertView != null ? convertView : View.inflate(context, LayoutRes.item_wifi, null);
		AccessPoint ap = (AccessPoint) list.get(position);
		((TextView) view.findViewById(IdRes.tv_wifi_ssid)).setText(ap.getSsid());
		((TextView) view.findViewById(IdRes.tv_wifi_state)).setText(context.getString(LEVELS[ap.getLevel() + 1]) + "  "
				+ securities[ap.security]);
		return view;
	}
}
