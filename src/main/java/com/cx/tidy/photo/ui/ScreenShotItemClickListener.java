/*
 * Opens the preview over the screenshots of every day together, starting at the tapped one, with
 * the current selection and its size.
 */
package com.cx.tidy.photo.ui;

import android.view.View;

import com.cx.tidy.photo.PhotoScanner;

/** 点截屏看大图 */
public class ScreenShotItemClickListener implements View.OnClickListener {
	private final CheckImgScreenShotActivity activity;

	ScreenShotItemClickListener(CheckImgScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PhotoTidyListeners.preview(activity, PhotoScanner.collectPaths(activity.adapter.getGroups()), v,
				activity.adapter.getSelectedPaths(), activity.adapter.checks.getSelectedSize());
	}
}
