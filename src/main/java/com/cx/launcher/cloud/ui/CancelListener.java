/*
 * Turns a back press on the loading dialog into the activity's onLoadData.
 */
package com.cx.launcher.cloud.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 云端数据列表的加载框：用户按返回取消时停下下载和加载（加载完收起加载框不算） */
class CancelListener implements DialogInterface.OnKeyListener {
	private final BaseCloudActivity activity;

	CancelListener(BaseCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Reacting only to key-up gives one call per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			activity.onLoadData();
		// Returning false leaves the key to the dialog's own handling.
		return false;
	}
}
