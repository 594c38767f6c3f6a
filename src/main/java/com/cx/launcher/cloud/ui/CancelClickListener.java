/*
 * Closes the mobile-data upload prompt without uploading.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 用移动数据上传的提示：取消 */
class CancelClickListener implements View.OnClickListener {
	private final CloudMainActivity activity;

	CancelClickListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.networkTipDialog.dismiss();
	}
}
