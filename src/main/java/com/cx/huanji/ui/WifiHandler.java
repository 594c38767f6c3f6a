/*
 * Updates the iPhone transfer page's network list on the main thread. Message 0 creates the
 * adapter over activity.wifiList and attaches it. Every other message refreshes the list and
 * redraws it, which needs message 0 to have come first because adapter is read without a null
 * check.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** iPhone 互传（接收）：0 第一次列出网络时接上列表，其余（连接成功 / 失败）刷新列表。 */
class WifiHandler extends Handler {
	private final IosDataTransitActivity activity;

	WifiHandler(IosDataTransitActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.adapter = new WifiListAdapter(activity, activity.wifiList);
			activity.listView.setAdapter(activity.adapter);
			return;
		}
		activity.refreshWifiList();
		activity.adapter.notifyDataSetChanged();
	}
}
