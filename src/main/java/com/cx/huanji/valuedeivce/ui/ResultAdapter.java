/*
 * Adapter for the valuation results. Each row's sell button starts the order screen for that
 * result.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 估价结果：每个已估价商家一行（商家、报价、卖给他）。卖给他打开下单（请求码 1）。
 * 模式 1 只有第一次的结果；模式 0 是比较几家商家的报价，最高价排前。
 */
class ResultAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<DeviceValueInfo> results = new ArrayList<DeviceValueInfo>();
	/**
	 * Starts in mode 1, appending in arrival order, until setMode switches it.
	 */
	private int mode = 1;

	ResultAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces all results with a single entry without redrawing; the next notify or addItem shows
	 * it.
	 */
	void setData(DeviceValueInfo info) {
		results.clear();
		results.add(info);
	}

	void notifyData(DeviceValueInfo info) {
		notifyDataSetChanged();
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	void addItem(DeviceValueInfo info) {
		// In mode 0, the loop steps past every entry whose price is at least the new one, so equal
		// prices keep arrival order. Example: with prices [900, 700, 700], a new 700 goes to index
		// 3 and a new 800 to index 1. In mode 1, the entry is appended.
		int i = 0;
		while (mode == 0 && i < results.size()
				&& Integer.parseInt(results.get(i).quote.price) >= Integer.parseInt(info.quote.price))
			i++;
		results.add(mode == 0 ? i : results.size(), info);
		notifyDataSetChanged();
	}

	/** 已经估过价的结果（它们的商家不再列在"其他商家"里） */
	List<DeviceValueInfo> getSelected() {
		// Returns the live list, not a copy, so a caller's changes alter what the adapter shows.
		return results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public DeviceValueInfo getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(LayoutRes.device_value_result_item, parent, false);
		final DeviceValueInfo info = results.get(position);
		((TextView) view.findViewById(IdRes.merchantName)).setText(info.merchant.name);
		((TextView) view.findViewById(IdRes.deviceName)).setText(info.name);
		((TextView) view.findViewById(IdRes.price))
				.setText(activity.getString(StringRes.device_value_price_format, info.quote.price));
		// The listener is replaced on every bind so a recycled row sells the item it now shows.
		view.findViewById(IdRes.sellBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DeviceValueOrderActivity.class);
				intent.putExtra("deviceValueInfo_key", info);
				// Request code 1 marks results coming back from the order screen.
				activity.startActivityForResult(intent, 1);
			}
		});
		return view;
	}
}
