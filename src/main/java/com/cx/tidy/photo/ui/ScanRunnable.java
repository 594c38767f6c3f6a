/*
 * Runs scan on whichever thread runs this, and only after it returns posts the callback to the UI
 * thread through the list view.
 */
package com.cx.tidy.photo.ui;

/** 后台扫描照片，扫完在主线程上交给 callback */
public class ScanRunnable implements Runnable {
	private final TidyPhotoActivity activity;
	private final ScanCallback callback;

	ScanRunnable(TidyPhotoActivity activity, ScanCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		activity.scanner.scan();
		activity.listView.post(callback);
	}
}
