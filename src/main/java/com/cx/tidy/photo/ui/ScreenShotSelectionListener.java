/*
 * Puts the selection count on the screenshot screen's delete button, which stays disabled while
 * nothing is selected.
 */
package com.cx.tidy.photo.ui;

import android.widget.TextView;

/** 截屏页：所选张数显示在删除按钮上 */
public class ScreenShotSelectionListener extends PhotoTidyListeners.Count {
	private final CheckImgScreenShotActivity activity;

	ScreenShotSelectionListener(CheckImgScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	TextView button() {
		return activity.deleteButton;
	}
}
