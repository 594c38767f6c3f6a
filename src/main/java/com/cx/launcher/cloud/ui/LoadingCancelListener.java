/*
 * When the home loading dialog is cancelled, stops the pull-to-refresh spinner so it no longer
 * shows waiting for the device list.
 */
package com.cx.launcher.cloud.ui;

import android.content.DialogInterface;

/** 云备份首页的加载框按返回取消：不再等设备列表 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private final CloudMainActivity activity;

	LoadingCancelListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.refreshView.setRefreshing(false);
	}
}
