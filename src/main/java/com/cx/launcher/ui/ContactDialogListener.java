/*
 * Shared click handler for the contact dialogs, whose subclasses fix only the app code and the
 * action. Every button first dismisses the dialog, and CANCEL does nothing more.
 */
package com.cx.launcher.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * A button of the "contact us" dialogs of one app (code 16 Weibo, 17 WeChat, 18 QQ): cancel closes
 * the dialog, install installs the app (from apkPath, else its store page), open opens it.
 */
class ContactDialogListener implements DialogInterface.OnClickListener {
	static final int CANCEL = 0, INSTALL = 1, OPEN = 2;
	private final CloudContactsActivity activity;
	private final int code;
	private final int action;
	private final String apkPath;
	private final View view;

	ContactDialogListener(CloudContactsActivity activity, int code, int action, String apkPath, View view) {
		this.activity = activity;
		this.code = code;
		this.action = action;
		this.apkPath = apkPath;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// OPEN falls back to the window's decor view when no view was given, which is the case for
		// every Exist listener. INSTALL passes view through as given, possibly null.
		if (action == INSTALL)
			activity.launcherHelper.install(code, apkPath, view);
		else if (action == OPEN)
			activity.launcherHelper.open(code, view != null ? view : activity.getWindow().getDecorView());
	}
}
