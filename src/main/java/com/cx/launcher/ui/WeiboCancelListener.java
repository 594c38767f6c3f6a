/*
 * Fixes code 16 with CANCEL, so a click only dismisses the dialog.
 */
package com.cx.launcher.ui;

/** Cancel in the install dialog of app 16. */
class WeiboCancelListener extends ContactDialogListener {
	WeiboCancelListener(CloudContactsActivity activity) {
		super(activity, 16, CANCEL, null, null);
	}
}
