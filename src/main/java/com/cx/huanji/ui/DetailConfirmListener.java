/*
 * Handles the OK button of a details dialog by doing nothing; the owner activity is accepted but
 * not kept.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.view.View;

/** OK of a details dialog: nothing to keep; the dialog closes itself. */
public class DetailConfirmListener implements View.OnClickListener {
	public DetailConfirmListener(Activity owner) {
	}

	@Override
	public void onClick(View v) {
	}
}
