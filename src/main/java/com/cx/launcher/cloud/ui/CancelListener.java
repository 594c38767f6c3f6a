package com.cx.launcher.cloud.ui;

import android.content.DialogInterface;

/** 云端数据列表的加载框按返回取消：停下下载和加载 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final BaseCloudActivity activity;

	CancelListener(BaseCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onLoadData();
	}
}
