/*
 * Listens for the upload prepare dialog on the home screen being cancelled; it only logs how many
 * files are pending and changes no state.
 */
package com.cx.launcher.cloud.ui;

import android.content.DialogInterface;

import com.cx.tools.log.Logger;

/** 云备份首页“准备数据”的框收起（数据已导出，开始上传） */
class UploadDialogCancelListener implements DialogInterface.OnCancelListener {
	private final CloudMainActivity activity;

	UploadDialogCancelListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Logger.info("CloudMainActivity", "upload data prepared, files:" + activity.pendingFiles.size());
	}
}
