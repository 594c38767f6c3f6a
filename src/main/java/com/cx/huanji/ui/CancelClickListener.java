/*
 * Handles the negative button of the transfer-cancel dialog.
 */
package com.cx.huanji.ui;

import android.content.DialogInterface;

/** 取消传输的确认框里点"取消"：关掉对话框，继续传输。 */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final TransportActivity activity;

	CancelClickListener(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Clearing the reference marks that no cancel dialog is open any more.
		activity.dialog = null;
	}
}
