/*
 * Grid of cloud devices, each with contact, SMS and call-log counts. A click opens the device
 * unless delete mode is on. The delete badge shows only when both delete mode and deletable are
 * set, and its clicks go to the DeviceViewListener with the badge view, whose tag is the device.
 * An enclosing GridPagerView can block those delete clicks.
 */
package com.cx.launcher.cloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.ui.CloudDeviceDetailActivity;
import com.cx.launcher.cloud.ui.CloudDeviceSecondActivity;
import com.cx.launcher.cloud.ui.CloudMainActivity;
import com.cx.launcher.cloud.view.DeviceViewListener;
import com.cx.launcher.cloud.view.GridPagerView;

import java.util.ArrayList;
import java.util.List;

/** 云端设备的格子：图标、名字（昵称、机型或 IMEI）、各类条数；点开设备，删除模式下显示删除角标 */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private List devices = new ArrayList();
	private boolean deleteMode;
	/**
	 * Starts true. Setting it does not redraw, so a change shows at the next refresh, for example
	 * from setData or setDeleteMode.
	 */
	private boolean deletable = true;
	private DeviceViewListener listener;

	public DeviceListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List devices) {
		this.devices = devices;
		notifyDataSetChanged();
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public void setListener(DeviceViewListener listener) {
		this.listener = listener;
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A new row is inflated each time and convertView is ignored, so the listeners below
		// always hold this row's device.
		View view = LayoutInflater.from(context).inflate(R.layout.cloud_device_item, parent, false);
		CloudDevice device = (CloudDevice) devices.get(position);
		view.setTag(R.id.iv_cloud_device_icon, device);
		// Name falls back from nickname to model to IMEI, and an empty string counts as missing.
		String name = device.getNickName() != null && device.getNickName().length() > 0 ? device.getNickName()
				: device.getModel() != null && device.getModel().length() > 0 ? device.getModel() : device.getImei();
		((TextView) view.findViewById(R.id.tv_device_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_device_count)).setText(
				context.getString(R.string.cloud_device_counts, device.getContactCount(), device.getSmsCount(), device.getCallLogCount()));
		View delete = view.findViewById(R.id.iv_device_delete);
		// The listener gets the badge view, so the device travels on its tag.
		delete.setTag(device);
		delete.setVisibility(deleteMode && deletable ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parent is the grid, so the pager would be the grid's parent. Outside a
				// GridPagerView the click always goes through; inside one it also needs
				// isDelEnabled.
				boolean enabled = !(parent.getParent() instanceof GridPagerView) || ((GridPagerView) parent.getParent()).isDelEnabled();
				if (listener != null && enabled)
					listener.onDeleteView(v);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteMode is read at click time, not at bind time.
				if (!deleteMode)
					open(device);
			}
		});
		return view;
	}

	/** 有子设备的打开子设备页，否则打开设备详情；从云备份首页打开的返回时刷新（请求 1） */
	private void open(CloudDevice device) {
		Intent intent = new Intent(context, device.getSubDevices().size() > 0 ? CloudDeviceSecondActivity.class
				: CloudDeviceDetailActivity.class).putExtra("device", device);
		// startActivityForResult needs an Activity, so it is used only from the main cloud page;
		// any other context starts the page plainly.
		if (context instanceof CloudMainActivity)
			((Activity) context).startActivityForResult(intent, 1);
		else
			context.startActivity(intent);
	}
}
