/*
 * Keeps nothing of the activity it is given; on completion it seeks the player back to position 0.
 */
package com.cx.huanji.ui;

import android.media.MediaPlayer;

/** 提示音放完后倒回开头，下次从头放。 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
	CompletionListener(TransportActivity activity) {
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
