/*
 * Fixes code 17 with OPEN and no view, so the decor view is used.
 */
package com.cx.launcher.ui;

/** Opens app 17. */
class WeixinExistListener extends ContactDialogListener {
	WeixinExistListener(CloudContactsActivity activity) {
		super(activity, 17, OPEN, null, null);
	}
}
