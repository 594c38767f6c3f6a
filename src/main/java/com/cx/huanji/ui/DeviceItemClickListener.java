/*
 * Turns a tap in the device picker into a transfer: the tapped device's uuid goes into slot 0, the
 * transfer starts on that slot, and the picker closes only if the transfer started.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cx.base.model.DeviceInfo;

/** 选择框里点一台手机：放进第一个槽位，关掉选择框，向它开始。 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	private final TransportActivity activity;

	DeviceItemClickListener(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceInfo device = (DeviceInfo) activity.deviceListAdapter.getItem(position);
		activity.deviceUuidSlots.put(0, device.getUuid());
		// When beginTransport returns false the picker stays open so another device can be chosen;
		// setting the field to null marks the dialog as gone for later code.
		if (activity.beginTransport(0) && activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
