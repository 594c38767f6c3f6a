/*
 * Runs on every dismiss, whether the dialog closes through OK, Cancel or Back.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/** When the rename dialog closes, the keyboard that its field opened goes too. */
public class RenameDismissListener implements DialogInterface.OnDismissListener {
	private final Activity owner;

	public RenameDismissListener(Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		InputMethodManager input = (InputMethodManager) owner.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The decor view's token identifies the owner's whole window, so no reference to the text
		// field is needed.
		input.hideSoftInputFromWindow(owner.getWindow().getDecorView().getWindowToken(), 0);
	}
}
