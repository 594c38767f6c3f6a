/*
 * Fixes code 18 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the open dialog of app 18. */
class QqExistCancelListener extends ContactDialogListener {
	QqExistCancelListener(CloudContactsActivity activity) {
		super(activity, 18, CANCEL, null, null);
	}
}
