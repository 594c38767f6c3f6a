/*
 * Closes the activity's current dialog; no connection attempt is made.
 */
package com.cx.huanji.ui;

import android.view.View;

/** 对话框的“取消” */
class PasswordCancelListener implements View.OnClickListener {
	private final IosDataTransitActivity activity;

	PasswordCancelListener(IosDataTransitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
