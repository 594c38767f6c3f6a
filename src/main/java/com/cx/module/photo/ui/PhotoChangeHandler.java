/*
 * Answers any photo change by calling the activity's loadPhotos, which rereads the whole list.
 */
package com.cx.module.photo.ui;

import com.cx.tidy.photo.ui.PhotoChangeListener;

/** 照片变了：重读 */
public class PhotoChangeHandler implements PhotoChangeListener {
	private final PhotoMainActivity activity;

	PhotoChangeHandler(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotosChanged() {
		activity.loadPhotos();
	}
}
