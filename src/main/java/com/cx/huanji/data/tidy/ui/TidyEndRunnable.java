/*
 * Refreshes the drawer fragment if it is attached, then tells the activity to reload the
 * uninstalled apps.
 */
package com.cx.huanji.data.tidy.ui;

/** 整理完一秒后：重读还没安装的安装包，有时拉出抽屉 */
public class TidyEndRunnable implements Runnable {
	private final TidyShowActivity activity;

	TidyEndRunnable(TidyShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Refreshing a fragment that is not attached is skipped.
		if (activity.mSlidingUninstalledAppFragment.isAdded())
			activity.mSlidingUninstalledAppFragment.refresh();
		activity.refreshUninstalledApps();
	}
}
