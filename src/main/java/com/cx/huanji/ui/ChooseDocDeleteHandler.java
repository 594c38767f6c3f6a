/*
 * Passes the document delete between threads. Message 2 marks the screen busy and starts
 * delayedTask on a new thread. That task reports progress with message 1 until obj is true; the
 * handler then clears busy, reloads the list and returns to preview mode.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The document screen's delete steps. Message 2: delete the ticked documents on a worker thread
 * (DocDeleteTask). Message 1: progress, arg2 of arg1 done, obj true at the end.
 */
class ChooseDocDeleteHandler extends Handler {
	private final ChooseDocActivity activity;

	ChooseDocDeleteHandler(ChooseDocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.isBusy = true;
			new Thread(activity.delayedTask, "doc-delete").start();
		} else if (msg.what == 1) {
			if (activity.progressDialog != null)
				activity.progressDialog.setMessage(msg.arg2 + "/" + msg.arg1);
			// obj must be a Boolean on every message 1, or the unboxing throws.
			if ((Boolean) msg.obj) {
				activity.isBusy = false;
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				activity.docAdapter.refresh(false);
				activity.resetToPreview();
				if (activity.docAdapter.getCount() < 1)
					activity.showEmptyView();
			}
		}
	}
}
