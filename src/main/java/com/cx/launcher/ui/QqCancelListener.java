/*
 * Fixes code 18 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the install dialog of app 18. */
class QqCancelListener extends ContactDialogListener {
	QqCancelListener(CloudContactsActivity activity) {
		super(activity, 18, CANCEL, null, null);
	}
}
