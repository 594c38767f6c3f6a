/*
 * Refreshes the activity's network list and redraws it on every broadcast this receiver gets. The
 * adapter may not exist yet before WifiHandler's message 0, hence the null check.
 */
package com.cx.huanji.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Wi-Fi 开关、连接和信号变化时刷新网络列表 */
class WifiStateReceiver extends BroadcastReceiver {
	private final IosDataTransitActivity activity;

	WifiStateReceiver(IosDataTransitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshWifiList();
		if (activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
	}
}
