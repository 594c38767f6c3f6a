/*
 * Closes the device delete confirmation without deleting.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除设备的确认框：取消 */
class CancelDeviceDeleteListener implements View.OnClickListener {
	private final CloudMainActivity activity;

	CancelDeviceDeleteListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
	}
}
