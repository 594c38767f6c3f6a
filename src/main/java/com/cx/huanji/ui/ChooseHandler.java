/*
 * Switches the recommend button into its undo state once, when message 1 arrives.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

import com.cx.huanji.StringRes;

/** Message 1: the recommendation is done (or 5 s have passed); the next tap of the button undoes it. */
class ChooseHandler extends Handler {
	private final ChooseInterfaceActivity activity;

	ChooseHandler(ChooseInterfaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// optimizing is already true after the first message, so if both the result and the
		// timeout send message 1, the second one does nothing.
		if (msg.what != 1 || activity.optimizing)
			return;
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		activity.recommendButton.setEnabled(true);
		activity.recommendButton.setText(StringRes.optimization_undo);
		activity.optimizing = true;
	}
}
