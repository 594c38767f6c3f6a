/*
 * Fixes code 18 with INSTALL and hands apkPath and view to the launcher helper unchanged.
 */
package com.cx.launcher.ui;

import android.view.View;

/** Installs app 18 from apkPath, or opens its store page. */
class QqInstallListener extends ContactDialogListener {
	QqInstallListener(CloudContactsActivity activity, String apkPath, View view) {
		super(activity, 18, INSTALL, apkPath, view);
	}
}
