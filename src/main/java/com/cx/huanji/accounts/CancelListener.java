/*
 * When the waiting dialog is cancelled, cancels the login activity's running authentication task
 * and forgets it; a null task means nothing is running.
 */
package com.cx.huanji.accounts;

import android.content.DialogInterface;

/** 取消登录等待框：停掉还在进行的登录 */
final class CancelListener implements DialogInterface.OnCancelListener {
	private final CXLoginActivity activity;

	CancelListener(CXLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.authTask != null) {
			activity.authTask.cancel(true);
			activity.authTask = null;
		}
	}
}
