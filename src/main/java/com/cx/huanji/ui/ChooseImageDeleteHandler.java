/*
 * Runs the picture delete with two messages. Message 2 marks the screen busy and starts deleteTask
 * on a worker thread. Message 1 updates the progress text, and when obj is true finishDelete
 * reloads the pictures and returns to preview.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The picture screen's delete steps. Message 2: delete the ticked pictures on a worker thread
 * (ImageDeleteTask). Message 1: progress, arg1 of arg2 done, obj true at the end.
 */
class ChooseImageDeleteHandler extends Handler {
	private final ChooseImageActivity activity;

	ChooseImageDeleteHandler(ChooseImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.isBusy = true;
			new Thread(activity.deleteTask, "image-delete").start();
		} else if (msg.what == 1) {
			if (activity.progressDialog != null)
				activity.progressDialog.setMessage(msg.arg2 + "/" + msg.arg1);
			if ((Boolean) msg.obj)
				finishDelete();
		}
	}

	private void finishDelete() {
		activity.isBusy = false;
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		activity.imageAdapter.refresh(false);
		activity.resetToPreview();
		// Once the last picture is gone, the no-data view replaces the grid.
		if (activity.imageAdapter.getCount() < 1)
			activity.showNoData(false);
	}
}
