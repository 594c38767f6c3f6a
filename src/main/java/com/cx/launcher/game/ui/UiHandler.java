/*
 * Main-thread side of the game folder's background work. MSG_GAMES_LOADED copies the installed
 * games into the activity and rebuilds the grid with them and the recommendations.
 * MSG_SPEED_UP_DONE hides the speed-up bar and shows the number of apps cleaned.
 */
package com.cx.launcher.game.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cx.huanji.StringRes;

import java.util.List;

/** 游戏文件夹的主线程消息：1 文件夹里的游戏读好了（obj），4 加速做完了（arg1 清理的应用数） */
class UiHandler extends Handler {
	/**
	 * Sent by RefreshTask with a List in obj.
	 */
	static final int MSG_GAMES_LOADED = 1;
	/**
	 * Sent by LoadTask with the cleaned-app count in arg1.
	 */
	static final int MSG_SPEED_UP_DONE = 4;
	private final GameFolderActivity activity;

	UiHandler(GameFolderActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_GAMES_LOADED) {
			// installedGames is cleared and refilled in place, so anything else that holds this
			// same list sees the new games.
			activity.installedGames.clear();
			activity.installedGames.addAll((List<?>) msg.obj);
			activity.localGamesAdapter.refresh(activity.installedGames, activity.recommendedApps);
		} else if (msg.what == MSG_SPEED_UP_DONE) {
			activity.clearCacheProgress.setVisibility(View.GONE);
			// The result string is formatted with arg1. An empty local app list gives a result of
			// 0.
			activity.clearDataResult.setText(activity.getString(StringRes.launcher_game_speed_result, msg.arg1));
			activity.clearDataResult.setVisibility(View.VISIBLE);
		}
	}
}
