/*
 * Closes the game recommendation dialog without queueing downloads or saving the don't-ask choice.
 */
package com.cx.huanji.ui;

import android.view.View;

/** 游戏推荐弹层的关闭：不下载，收起 */
class GameBackListener implements View.OnClickListener {
	private final MainActivity activity;

	GameBackListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideGameDialog();
	}
}
