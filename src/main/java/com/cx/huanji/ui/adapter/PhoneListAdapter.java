/*
 * Shows one row per device in the list it was given, each row holding just the device name. It
 * reads that list directly, with no copy of its own.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.base.model.DeviceInfo;
import com.cx.huanji.R;

import java.util.List;

/** 搜到的手机多于三台时，选择对话框里的列表：每行一台手机的名字。 */
public class PhoneListAdapter extends BaseAdapter {
	/**
	 * A raw List. Every element must be a DeviceInfo, or the cast in getView fails.
	 */
	private final List devices;
	private final Context context;

	public PhoneListAdapter(List devices, Context context) {
		this.devices = devices;
		this.context = context;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of item_phone must be a TextView, since the whole row is cast to one and reused
		// as is.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_phone, parent, false));
		row.setText(((DeviceInfo) devices.get(position)).getName());
		return row;
	}
}
