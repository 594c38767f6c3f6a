/*
 * Fixes code 16 with OPEN and no view, so the decor view is used.
 */
package com.cx.launcher.ui;

/** Opens app 16. */
class WeiboExistListener extends ContactDialogListener {
	WeiboExistListener(CloudContactsActivity activity) {
		super(activity, 16, OPEN, null, null);
	}
}
