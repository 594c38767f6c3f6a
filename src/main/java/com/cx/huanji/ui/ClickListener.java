/*
 * Dispatches every click on the transfer screen by view id to TransportActivity, whose role and
 * transport status decide what each button does.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cx.base.model.PhoneRole;
import com.cx.huanji.IdRes;

/** 换机页的点击：返回、点一台手机开始、取消（传输中先确认，传完时离开，新手机搜索时重新扫描）、点头像重开雷达、帮助（旧手机看接收帮助，新手机看发送帮助）和与 iPhone 互传（旧手机发送、新手机接收）。 */
class ClickListener implements View.OnClickListener {
	private final TransportActivity activity;

	ClickListener(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_btn) {
			activity.onBackPressed();
		} else if (id == IdRes.device_1 || id == IdRes.device_2 || id == IdRes.device_3) {
			// The device's index is its place in deviceButtons. The button is disabled only when
			// beginTransport accepts, so a second tap cannot start the same transfer twice.
			if (activity.beginTransport(activity.deviceButtons.indexOf(v))) {
				activity.pendingDeviceBtn = (ImageButton) v;
				v.setEnabled(false);
			}
		} else if (id == IdRes.trans_cancel_btn) {
			// Status 2 asks for confirmation before cancelling; status 1 rescans on the new phone
			// and leaves on the old one; any other status leaves at once.
			switch (activity.transportManager.getStatus()) {
			case 2:
				activity.createDialog(2, null).show();
				break;
			case 1:
				if (activity.role == PhoneRole.NEW_PHONE.getValue()) {
					activity.updateStatus(1);
					activity.transportManager.startDiscovery(1000, 1000);
				} else {
					activity.finishTransport(true);
				}
				break;
			default:
				activity.finishTransport(true);
				break;
			}
		} else if (id == IdRes.myphone_discover_img) {
			activity.showDiscoverAnimation();
		} else if (id == IdRes.helpBtn) {
			// Any role other than OLD_PHONE opens the send help.
			activity.startActivity(new Intent(activity, activity.role == PhoneRole.OLD_PHONE.getValue() ? ReceiveHelpActivity.class : SendHelpActivity.class));
		} else if (id == IdRes.ios_transport) {
			if (activity.role == PhoneRole.OLD_PHONE.getValue())
				activity.startActivity(new Intent(activity, IosDataTransiSendAPActivity.class)
						.putExtra("mCurrentCreatedAp", activity.transportManager.getHotspotInfo()));
			else
				activity.startActivity(new Intent(activity, IosDataTransitActivity.class));
		}
	}
}
