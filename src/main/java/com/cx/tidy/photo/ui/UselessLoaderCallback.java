/*
 * Only redraws: the adapter has already removed deleted photos from its flat list, so no
 * regrouping is needed.
 */
package com.cx.tidy.photo.ui;

/** 照片删了以后重新显示 */
public class UselessLoaderCallback implements PhotoChangeListener {
	private final CheckImgUselessActivity activity;

	UselessLoaderCallback(CheckImgUselessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotosChanged() {
		activity.showContent();
	}
}
