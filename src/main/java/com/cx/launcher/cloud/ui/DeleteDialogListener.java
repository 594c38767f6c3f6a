/*
 * Confirms deleting a cloud device. It closes the dialog, shows loading and asks dataManager to
 * delete selectedDevice, with the activity taking the result.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除设备的确认框：继续删除，向服务器删（结果是请求 23） */
class DeleteDialogListener implements View.OnClickListener {
	private final CloudMainActivity activity;

	DeleteDialogListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.showLoading();
		activity.dataManager.deleteDevice(activity.selectedDevice, activity);
	}
}
