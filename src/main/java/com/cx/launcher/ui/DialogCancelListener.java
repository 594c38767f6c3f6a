/*
 * Cancelling the loading dialog finishes the whole activity, rather than leaving the page without
 * data.
 */
package com.cx.launcher.ui;

import android.content.DialogInterface;

/** 加载中被用户取消：离开热门页 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final HottestActivity activity;

	DialogCancelListener(HottestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
