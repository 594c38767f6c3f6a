/*
 * Reads photos with PhotoLoader on whatever thread runs it and passes the list straight to the
 * activity's loadCallback.
 */
package com.cx.module.photo.ui;

import android.content.Context;

import com.cx.module.photo.loader.PhotoLoader;

/** 后台读媒体库里的照片 */
public class LoadPhotosRunnable implements Runnable {
	private final PhotoMainActivity activity;
	private final Context context;

	LoadPhotosRunnable(PhotoMainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		activity.loadCallback.onPhotosLoaded(PhotoLoader.loadPhotos(context));
	}
}
