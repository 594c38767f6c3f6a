/*
 * Main-thread handler that shows ContactsFristActivity's loading dialog and, once loading ends,
 * closes it and builds the activity's pager.
 */
package com.cx.huanji.localcontacts.view;

import android.os.Handler;
import android.os.Message;

import com.cx.base.widgets.LoadingDialog;

/** 0: the pinyin table is loading (a loading dialog); 1: it is ready, the tabs come up. */
class ContactsHandler extends Handler {
	private final ContactsFristActivity activity;

	ContactsHandler(ContactsFristActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity has begun finishing are dropped, so no dialog
		// opens on a closing window.
		if (activity.isFinishing())
			return;
		if (msg.what == 0) {
			activity.progressDialog = new LoadingDialog(activity);
			activity.progressDialog.show();
		} else if (msg.what == 1) {
			// The dialog is dismissed and cleared before the pager is set up; a message 1 with no
			// earlier 0 just skips the dismiss.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.bindPagerListeners();
			activity.initPager();
		}
	}
}
