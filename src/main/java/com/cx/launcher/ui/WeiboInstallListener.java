/*
 * Fixes code 16 with INSTALL and hands apkPath and view to the launcher helper unchanged.
 */
package com.cx.launcher.ui;

import android.view.View;

/** Installs app 16 from apkPath, or opens its store page. */
class WeiboInstallListener extends ContactDialogListener {
	WeiboInstallListener(CloudContactsActivity activity, String apkPath, View view) {
		super(activity, 16, INSTALL, apkPath, view);
	}
}
