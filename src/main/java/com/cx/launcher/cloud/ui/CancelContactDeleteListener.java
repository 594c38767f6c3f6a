/*
 * Closes the delete confirmation kept in progressDialog without deleting.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除云端联系人的确认框：取消 */
class CancelContactDeleteListener implements View.OnClickListener {
	private final BaseCloudActivity activity;

	CancelContactDeleteListener(BaseCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}
}
