/*
 * Only forwards to startScan on the activity when run.
 */
package com.cx.tidy.photo.ui;

/** 界面起来后开始扫描 */
public class TidyInitRunnable implements Runnable {
	private final TidyPhotoActivity activity;

	TidyInitRunnable(TidyPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startScan();
	}
}
