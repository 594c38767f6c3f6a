/*
 * Forgets the saved network, writes that change out, and rebuilds the list.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.module.huanji.model.AccessPoint;

/** 已保存网络对话框的“取消保存”：忘掉这个网络 */
class SaveCancelListener implements View.OnClickListener {
	private final IosDataTransitActivity activity;
	private final AccessPoint wifi;

	SaveCancelListener(IosDataTransitActivity activity, AccessPoint wifi) {
		this.activity = activity;
		this.wifi = wifi;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// The network id comes from the access point's stored configuration; saveConfiguration
		// writes the removal before the list is read again.
		activity.wifiManager.removeNetwork(wifi.getConfiguration().networkId);
		activity.wifiManager.saveConfiguration();
		activity.refreshWifiList();
		activity.adapter.notifyDataSetChanged();
	}
}
