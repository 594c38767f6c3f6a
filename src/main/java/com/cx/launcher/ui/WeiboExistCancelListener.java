/*
 * Fixes code 16 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the open dialog of app 16. */
class WeiboExistCancelListener extends ContactDialogListener {
	WeiboExistCancelListener(CloudContactsActivity activity) {
		super(activity, 16, CANCEL, null, null);
	}
}
