/*
 * Regroups before showContent so the list shows only the rows left after the delete.
 */
package com.cx.tidy.photo.ui;

/** 截屏删了以后重新分行、显示 */
public class ScreenShotLoaderCallback implements PhotoChangeListener {
	private final CheckImgScreenShotActivity activity;

	ScreenShotLoaderCallback(CheckImgScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotosChanged() {
		activity.regroupPhotos();
		activity.showContent();
	}
}
