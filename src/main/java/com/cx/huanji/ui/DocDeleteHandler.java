package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The document screen's delete steps. Message 2: delete the ticked documents on a worker thread
 * (DocDeleteTask). Message 1: progress, arg2 of arg1 done, obj true at the end.
 * For the my-documents screen it hands each message to the list screens' MediaDeleteHandler.
 */
class DocDeleteHandler extends Handler {
	private final ChooseDocActivity activity;
	private final MediaDeleteHandler medio;

	DocDeleteHandler(ChooseDocActivity activity) {
		this.activity = activity;
		this.medio = null;
	}

	DocDeleteHandler(final MyMedioDocActivity activity) {
		this.activity = null;
		this.medio = new MediaDeleteHandler(activity, () -> activity.adapter, activity::setEditMode);
	}

	@Override
	public void handleMessage(Message msg) {
		if (medio != null) {
			medio.handleMessage(msg);
		} else if (msg.what == 2) {
			activity.isBusy = true;
			new Thread(activity.delayedTask, "doc-delete").start();
		} else if (msg.what == 1) {
			if (activity.progressDialog != null)
				activity.progressDialog.setMessage(msg.arg2 + "/" + msg.arg1);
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
