/*
 * Hides the error panel, then asks AddGameActivity to load the more-games list again into
 * moreGameListView.
 */
package com.cx.launcher.game.ui;

import android.view.View;

/** 更多游戏出错后点“重试”：再向服务器要一次列表 */
class RetryClickListener implements View.OnClickListener {
	private final AddGameActivity activity;

	RetryClickListener(AddGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The panel is hidden first so that only the state of the new request can bring it back.
		activity.netErrorLayout.setVisibility(View.GONE);
		activity.setupMoreList(activity.moreGameListView);
	}
}
