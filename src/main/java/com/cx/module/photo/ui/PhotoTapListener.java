/*
 * Flips the preview's bars on every tap by passing the opposite of activity.showingOpt to
 * setOptVisible.
 */
package com.cx.module.photo.ui;

import android.view.View;

/** 点照片：显示或收起标题栏和操作栏 */
public class PhotoTapListener implements View.OnClickListener {
	private final PhotoPreviewActivity activity;

	public PhotoTapListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setOptVisible(!activity.showingOpt);
	}
}
