/*
 * Kills the background processes of every local app except this one, moves clearCacheProgress
 * forward after each app, and counts the apps it killed. It then posts MSG_SPEED_UP_DONE to the
 * activity's UiHandler with that count in arg1, and UiHandler swaps the bar for the result text.
 */
package com.cx.launcher.game.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.cx.module.data.apk.ApkDataManager;

import java.util.List;

/** 打开游戏文件夹时的加速：结束其他应用的后台进程，进度条走到 100，再报告清理了几个 */
class LoadTask implements Runnable {
	private final GameFolderActivity activity;

	LoadTask(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<PackageInfo> apps = ApkDataManager.getInstance(activity).getLocalApps();
		int cleaned = 0;
		for (int i = 0; i < apps.size(); i++) {
			String pkg = apps.get(i).packageName;
			// This app's own package is skipped and not counted, so the launcher never kills
			// itself. With 5 local apps, one of them this app, the result is 4.
			if (!pkg.equals(activity.getPackageName())) {
				am.killBackgroundProcesses(pkg);
				cleaned++;
			}
			// Progress is the share of apps handled, using integer division. With 3 apps the bar
			// reads 33, 66, then 100. With no apps the loop never runs, and the result message
			// still goes out with 0.
			activity.clearCacheProgress.setProgress((i + 1) * 100 / apps.size());
		}
		// The full bar stays 2 s before the result replaces it.
		activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(UiHandler.MSG_SPEED_UP_DONE, cleaned, 0), 2000L);
	}
}
