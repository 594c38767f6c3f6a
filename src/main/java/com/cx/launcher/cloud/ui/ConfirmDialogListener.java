/*
 * Confirm button of the task delete dialog: closes it, removes the checked tasks from the page now
 * shown, then hides the batch panels.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除任务的确认框：删除勾选的任务，退出批量操作 */
class ConfirmDialogListener implements View.OnClickListener {
	private final CloudTransportListActivity activity;

	ConfirmDialogListener(CloudTransportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the delete so that refresh and the panel slide run with it
		// already gone.
		activity.dialog.dismiss();
		activity.currentFragment.deleteSelected();
		activity.setBatchPanelVisible(false);
	}
}
