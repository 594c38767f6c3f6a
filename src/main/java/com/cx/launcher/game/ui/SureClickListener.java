/*
 * One-tap download on the folder's recommendation splash. It saves the splash items first, stores
 * gameSplashChosen under GAME_SPLASH_IS_CHOOSE, then closes the splash.
 */
package com.cx.launcher.game.ui;

import android.view.View;

import com.cx.tools.util.MessageNotifier;

/** 游戏文件夹推荐弹层的一键下载：推荐的游戏都交给下载管理，记下“不再提示”，进文件夹 */
class SureClickListener implements View.OnClickListener {
	private final GameFolderActivity activity;

	SureClickListener(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveSplashItems();
		// The flag is saved before finishSplash so the stored choice is already set when the
		// splash goes away.
		MessageNotifier.putBoolean(activity, "GAME_SPLASH_IS_CHOOSE", activity.gameSplashChosen);
		activity.finishSplash();
	}
}
