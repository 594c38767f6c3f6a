/*
 * Fixes code 17 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the open dialog of app 17. */
class WeixinExistCancelListener extends ContactDialogListener {
	WeixinExistCancelListener(CloudContactsActivity activity) {
		super(activity, 17, CANCEL, null, null);
	}
}
