/*
 * Turns a status code from the more-games request into the error panel of AddGameActivity. The
 * panel is hidden on success, and otherwise shows a matching tip with or without the retry button.
 */
package com.cx.launcher.game.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cx.huanji.R;

/** 添加游戏页更多游戏的状态：1 无事，2 服务器没有游戏，3 没有网络，4 服务器无应答 */
class MessageHandler extends Handler {
	private final AddGameActivity activity;

	MessageHandler(AddGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the page starts finishing, or before the error layout
		// exists, is dropped so no view is touched.
		if (activity.isFinishing() || activity.netErrorLayout == null)
			return;
		if (msg.what == 1) {
			activity.netErrorLayout.setVisibility(View.GONE);
			return;
		}
		// Code 2 picks the empty text and 3 the no-network text. Any other code, 4 or an unknown
		// one, falls through to the connection-error text.
		activity.mTipsTv.setText(msg.what == 2 ? R.string.launcher_more_game_empty
				: msg.what == 3 ? R.string.net_error_tip : R.string.network_connect_error);
		// Retry is hidden only for code 2. Every error code shows it.
		activity.tryAgain.setVisibility(msg.what == 2 ? View.GONE : View.VISIBLE);
		activity.netErrorLayout.setVisibility(View.VISIBLE);
	}
}
