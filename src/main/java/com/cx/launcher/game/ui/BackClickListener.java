/*
 * Close-button handler that only delegates to the activity's finishSplash.
 */
package com.cx.launcher.game.ui;

import android.view.View;

/** 游戏文件夹推荐弹层的关闭：不下载，进文件夹 */
class BackClickListener implements View.OnClickListener {
	private final GameFolderActivity activity;

	BackClickListener(GameFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishSplash();
	}
}
