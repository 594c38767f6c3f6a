/*
 * Posts the result through activity.handler, stops the loading indicator, and groups the photos
 * with groupByDate. It then shows either the empty state or a new adapter.
 */
package com.cx.module.photo.ui;

import com.cx.module.photo.loader.PhotoLoadCallback;

import java.util.ArrayList;

/** 照片读完：在主线程上按天分行列出，没有照片时显示空 */
public class PhotoLoadHandler implements PhotoLoadCallback {
	private final PhotoMainActivity activity;

	PhotoLoadHandler(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotosLoaded(final ArrayList photos) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.loadingLayout.stop();
				ArrayList groups = activity.groupByDate(photos);
				if (groups.isEmpty()) {
					activity.showEmptyState();
				} else {
					// A fresh adapter on each load starts with multi-select off and nothing
					// selected.
					activity.photoAdapter = new PhotoAdapter(activity, groups);
					activity.listView.setAdapter(activity.photoAdapter);
				}
			}
		});
	}
}
