/*
 * Grid of local devices to choose for syncing. Every change goes through toggle, which flips one
 * device, redraws and tells the listener first about that device and then about the totals.
 * selectAll and unselectAll reuse toggle, so the listener gets one pair of calls per device they
 * change.
 */
package com.cx.launcher.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.cloud.model.CloudDevice;

import java.util.ArrayList;
import java.util.List;

/** 可同步到云端的本机设备：名字和是否已在云端；点一台勾上或取消 */
public class DeviceGridAdapter extends BaseAdapter {
	private final Context context;
	private List devices = new ArrayList();
	/**
	 * contains, remove and retainAll match devices with equals.
	 */
	private final List<CloudDevice> selected = new ArrayList<CloudDevice>();
	private DeviceSelectionListener listener;

	public DeviceGridAdapter(Context context) {
		this.context = context;
	}

	public void setSelectionListener(DeviceSelectionListener listener) {
		this.listener = listener;
	}

	public void setDevices(List devices) {
		// Held by reference. Checks on devices that are no longer in the list are dropped.
		this.devices = devices;
		selected.retainAll(devices);
		notifyDataSetChanged();
	}

	public List<CloudDevice> getSelectedDevices() {
		return new ArrayList<CloudDevice>(selected);
	}

	public void selectAll() {
		for (int i = 0; i < devices.size(); i++)
			if (!selected.contains(devices.get(i)))
				toggle(i);
	}

	public void unselectAll() {
		for (int i = 0; i < devices.size(); i++)
			if (selected.contains(devices.get(i)))
				toggle(i);
	}

	private void toggle(int index) {
		CloudDevice device = (CloudDevice) devices.get(index);
		// remove returns true when the device was checked, so nowSelected is its state after the
		// flip.
		boolean nowSelected = !selected.remove(device);
		if (nowSelected)
			selected.add(device);
		notifyDataSetChanged();
		if (listener != null) {
			listener.onItemStateChanged(index, nowSelected);
			// all is just the check count matching the device count. With 3 devices, checking the
			// third gives (3, true).
			listener.onSelectionChanged(selected.size(), selected.size() == devices.size());
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each click
		// listener holds its own position.
		View view = LayoutInflater.from(context).inflate(R.layout.cloud_device_item, parent, false);
		CloudDevice device = (CloudDevice) devices.get(position);
		((TextView) view.findViewById(R.id.tv_device_name)).setText(device.getName());
		((TextView) view.findViewById(R.id.tv_device_count)).setText((selected.contains(device) ? "✓ " : "")
				+ context.getString(device.getCloudState() == 1 ? R.string.cloud_device_synced : R.string.cloud_device_not_synced));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
		return view;
	}
}
