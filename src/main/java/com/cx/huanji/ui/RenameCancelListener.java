/*
 * Holds no state, and both the constructor and onClick are empty, so a click changes nothing.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.view.View;

/** Cancel of a rename dialog: the name stays; the dialog closes itself. */
public class RenameCancelListener implements View.OnClickListener {
	public RenameCancelListener(Activity owner) {
	}

	@Override
	public void onClick(View v) {
	}
}
