/*
 * Toggles select-all for screenshots; with no adapter yet, only the title bar state flips.
 */
package com.cx.tidy.photo.ui;

import com.cx.module.photo.ui.TitleBar;

public class ScreenShotTitleClickListener extends PhotoTidyListeners.SelectAll {
	private final CheckImgScreenShotActivity activity;

	ScreenShotTitleClickListener(CheckImgScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	TitleBar titleBar() {
		return activity.titleBar;
	}

	@Override
	void selectAll(boolean all) {
		if (activity.adapter != null)
			activity.adapter.selectAll(all);
	}
}
