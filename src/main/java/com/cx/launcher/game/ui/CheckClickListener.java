/*
 * Each click flips the activity's gameSplashChosen flag and mirrors it in the check image's
 * selected state.
 */
package com.cx.launcher.game.ui;

import android.view.View;

/** 游戏文件夹推荐弹层的“不再提示”勾选 */
class CheckClickListener implements View.OnClickListener {
	private final GameFolderActivity activity;

	CheckClickListener(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gameSplashChosen = !activity.gameSplashChosen;
		activity.checkImage.setSelected(activity.gameSplashChosen);
	}
}
