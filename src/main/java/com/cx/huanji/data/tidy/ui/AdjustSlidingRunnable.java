/*
 * Runs later on the activity and calls close on its drawer.
 */
package com.cx.huanji.data.tidy.ui;

/** 抽屉放到新位置后，从下面滑出把手 */
public class AdjustSlidingRunnable implements Runnable {
	private final TidyShowActivity activity;

	AdjustSlidingRunnable(TidyShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mSlidingDrawer.close();
	}
}
