/*
 * Flips the don't-ask flag and mirrors it in the check image; the flag is saved only when the
 * confirm button is pressed.
 */
package com.cx.huanji.ui;

import android.view.View;

/** 游戏推荐弹层的“不再提示”勾选 */
class GameCheckListener implements View.OnClickListener {
	private final MainActivity activity;

	GameCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gameSplashChooseFirst = !activity.gameSplashChooseFirst;
		activity.checkImage.setSelected(activity.gameSplashChooseFirst);
	}
}
