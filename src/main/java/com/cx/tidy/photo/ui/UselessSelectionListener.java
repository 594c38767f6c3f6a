/*
 * Ties the Count listener of PhotoTidyListeners to the activity's delete button, which it returns
 * as its button.
 */
package com.cx.tidy.photo.ui;

import android.widget.TextView;

public class UselessSelectionListener extends PhotoTidyListeners.Count {
	private final CheckImgUselessActivity activity;

	UselessSelectionListener(CheckImgUselessActivity activity) {
		this.activity = activity;
	}

	@Override
	TextView button() {
		return activity.deleteButton;
	}
}
