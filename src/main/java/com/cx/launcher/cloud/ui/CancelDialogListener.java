/*
 * Closes the task delete confirmation without deleting.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除任务的确认框：取消 */
class CancelDialogListener implements View.OnClickListener {
	private final CloudTransportListActivity activity;

	CancelDialogListener(CloudTransportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
