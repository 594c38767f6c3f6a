/*
 * Confirm queues the recommended downloads and saves the flag under GAME_SPLASH_IS_CHOOSE_FIRST
 * before closing; unlike the close button, this is the only path that saves it.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.tools.util.MessageNotifier;

/** 游戏推荐弹层的确定：下载推荐的游戏，记下“不再提示”的选择，收起 */
class GameSureListener implements View.OnClickListener {
	private final MainActivity activity;

	GameSureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.queueGameDownloads();
		MessageNotifier.putBoolean(activity, "GAME_SPLASH_IS_CHOOSE_FIRST", activity.gameSplashChooseFirst);
		activity.hideGameDialog();
	}
}
