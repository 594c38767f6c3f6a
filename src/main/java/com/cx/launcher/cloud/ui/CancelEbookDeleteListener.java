/*
 * Closes the ebook delete confirmation without deleting.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 删除云端电子书的确认框：取消 */
class CancelEbookDeleteListener implements View.OnClickListener {
	private final CloudEbookActivity activity;

	CancelEbookDeleteListener(CloudEbookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}
}
