/*
 * Runs off the main thread. It checks each folder entry against the package manager, keeps the
 * games that are still installed and posts them to UiHandler as MSG_GAMES_LOADED. It then requests
 * recommendations and, back on the main thread, loads the launcher data only if desktopInfo is
 * still null.
 */
package com.cx.launcher.game.ui;

import android.content.pm.PackageManager;

import com.cx.base.model.GameItem;

import java.util.ArrayList;
import java.util.List;

/** 每次回到游戏文件夹：读文件夹里还装着的游戏，向服务器要推荐的游戏（33），还没有分组按钮时再要桌面列表 */
class RefreshTask implements Runnable {
	private final GameFolderActivity activity;

	RefreshTask(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PackageManager pm = activity.getPackageManager();
		List<GameItem> games = new ArrayList<GameItem>();
		for (GameItem game : activity.dataStore.getLauncherItems(true)) {
			try {
				// getPackageInfo throws NameNotFoundException for a package that is gone, so only
				// installed entries reach the list.
				pm.getPackageInfo(game.packageName, 0);
				games.add(game);
			} catch (PackageManager.NameNotFoundException e) {
				// 已卸载
			}
		}
		// The list is handed to the UI thread inside a message, and UiHandler copies it into
		// installedGames there.
		activity.uiHandler.obtainMessage(UiHandler.MSG_GAMES_LOADED, games).sendToTarget();
		activity.desktopManager.requestData(33);
		// On the main thread, where the desktop list's answer sets desktopInfo: a list that arrived while this ran is
		// not asked for again
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.desktopInfo == null)
					activity.loadLauncherData();
			}
		});
	}
}
