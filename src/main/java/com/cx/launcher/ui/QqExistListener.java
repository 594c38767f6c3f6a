/*
 * Fixes code 18 with OPEN and no view, so the decor view is used.
 */
package com.cx.launcher.ui;

/** Opens app 18. */
class QqExistListener extends ContactDialogListener {
	QqExistListener(CloudContactsActivity activity) {
		super(activity, 18, OPEN, null, null);
	}
}
