/*
 * Starts the radar after a pull-up, and its static endScan stops it and collapses the footer to
 * footerCollapsedHeight.
 */
package com.cx.launcher.game.ui;

import android.view.View;

/** 上拉松开后：滚到底露出雷达，开始扫描 */
class ShowRadarRunnable implements Runnable {
	private final GameFolderActivity activity;

	ShowRadarRunnable(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The view scrolls to the bottom before scanning starts so the radar is on screen while it
		// animates.
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
		activity.radarScanView.startScan();
	}

	/** 扫描结束：雷达停下收起，底部回到收起的高度 */
	static void endScan(GameFolderActivity activity) {
		activity.radarScanView.stopScan();
		activity.radarScanView.setVisibility(View.GONE);
		// The flag and the stored params change together, so the activity's later reads of
		// footerExpanded match the height it sees.
		activity.footerExpanded = false;
		activity.footerLayoutParams.height = activity.footerCollapsedHeight;
		// Changing the params height alone does not resize the view; setting the params again
		// applies the collapsed height.
		activity.footerContent.setLayoutParams(activity.footerLayoutParams);
	}
}
