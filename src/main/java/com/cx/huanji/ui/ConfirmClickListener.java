/*
 * Cancels the running transfer first, then calls finishTransport(true), the same finish the cancel
 * button uses when no confirmation is needed.
 */
package com.cx.huanji.ui;

import android.content.DialogInterface;

/** 取消传输的确认框里点"确定"：两边都停下，回到首页。 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final TransportActivity activity;

	ConfirmClickListener(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelTransport();
		activity.finishTransport(true);
	}
}
