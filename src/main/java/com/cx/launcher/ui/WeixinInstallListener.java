/*
 * Fixes code 17 with INSTALL and hands apkPath and view to the launcher helper unchanged.
 */
package com.cx.launcher.ui;

import android.view.View;

/** Installs app 17 from apkPath, or opens its store page. */
class WeixinInstallListener extends ContactDialogListener {
	WeixinInstallListener(CloudContactsActivity activity, String apkPath, View view) {
		super(activity, 17, INSTALL, apkPath, view);
	}
}
