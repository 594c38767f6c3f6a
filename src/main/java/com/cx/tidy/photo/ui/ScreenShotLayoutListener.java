/*
 * Waits for the screenshot list to get a width, since row cells are sized from it, then shows
 * content once.
 */
package com.cx.tidy.photo.ui;

import android.content.res.Resources;

public class ScreenShotLayoutListener extends PhotoTidyListeners.FirstLayout {
	private final CheckImgScreenShotActivity activity;

	ScreenShotLayoutListener(CheckImgScreenShotActivity activity, Resources res) {
		super(activity.listView);
		this.activity = activity;
	}

	@Override
	void show() {
		activity.showContent();
	}
}
