/*
 * Rebuilds the folder grid from the installed games and the recommended apps held by the activity.
 */
package com.cx.launcher.game.ui;

/** 推荐的游戏到了：文件夹的格子按装了的和推荐的重排 */
class RefreshAdapterRunnable implements Runnable {
	private final GameFolderActivity activity;

	RefreshAdapterRunnable(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.localGamesAdapter.refresh(activity.installedGames, activity.recommendedApps);
	}
}
