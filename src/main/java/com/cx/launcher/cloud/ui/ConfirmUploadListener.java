/*
 * Confirms uploading over mobile data: closes the network tip dialog and starts the upload on the
 * main activity.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 用移动数据上传的提示：继续上传 */
class ConfirmUploadListener implements View.OnClickListener {
	private final CloudMainActivity activity;

	ConfirmUploadListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.networkTipDialog.dismiss();
		activity.startUpload();
	}
}
