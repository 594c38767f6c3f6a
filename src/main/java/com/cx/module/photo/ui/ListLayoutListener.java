/*
 * Holds back the first photo load until the list has a width, because PhotoAdapter sizes its cells
 * from that width.
 */
package com.cx.module.photo.ui;

import android.view.ViewTreeObserver;

/** 列表量好宽度后读照片 */
public class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final PhotoMainActivity activity;

	ListLayoutListener(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.listView.getWidth() > 0) {
			// The listener removes itself first, so later layout passes start no further loads.
			activity.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			activity.loadPhotos();
		}
	}
}
