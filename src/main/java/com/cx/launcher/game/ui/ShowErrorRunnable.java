/*
 * Ends the nearby scan and shows a reason in the footer: the empty text for code 204 and the error
 * text for any other code.
 */
package com.cx.launcher.game.ui;

import android.view.View;

import com.cx.huanji.StringRes;

/** 附近的游戏没拿到：收起雷达，底部说明原因（204 附近没有，其他为网络问题） */
class ShowErrorRunnable implements Runnable {
	private final GameFolderActivity activity;
	private final int errorCode;

	ShowErrorRunnable(GameFolderActivity activity, int errorCode) {
		this.activity = activity;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		// endScan collapses the footer before the tip is made visible, so the tip appears in the
		// collapsed footer.
		ShowRadarRunnable.endScan(activity);
		activity.footerTips.setText(errorCode == 204 ? StringRes.game_nearby_empty : StringRes.game_nearby_error);
		activity.footerTips.setVisibility(View.VISIBLE);
	}
}
