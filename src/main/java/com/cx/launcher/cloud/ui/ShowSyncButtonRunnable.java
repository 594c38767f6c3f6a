/*
 * Posted to run a while after all uploads finish; it shows the sync button on the main activity.
 */
package com.cx.launcher.cloud.ui;

/** 上传全部完成一会儿后：收起进度，显示同步按钮 */
class ShowSyncButtonRunnable implements Runnable {
	private final CloudMainActivity activity;

	ShowSyncButtonRunnable(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showSyncButton();
	}
}
