/*
 * Fixes code 17 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the install dialog of app 17. */
class WeixinCancelListener extends ContactDialogListener {
	WeixinCancelListener(CloudContactsActivity activity) {
		super(activity, 17, CANCEL, null, null);
	}
}
