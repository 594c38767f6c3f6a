/*
 * Puts the selection count on the similar screen's delete button and enables the button only when
 * something is selected.
 */
package com.cx.tidy.photo.ui;

import android.widget.TextView;

public class SimilarSelectionListener extends PhotoTidyListeners.Count implements SelectionCallback {
	private final CheckImgSimilarActivity activity;

	SimilarSelectionListener(CheckImgSimilarActivity activity) {
		this.activity = activity;
	}

	@Override
	TextView button() {
		return activity.deleteButton;
	}
}
