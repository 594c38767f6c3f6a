/*
 * Opens the music list with fm_flag 1, the same flag the other inbox media items pass; its size
 * comes from MUSIC.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 收件箱：收到的音乐（MUSIC/） */
class InboxMusicItem extends InboxItem {
	InboxMusicItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "MUSIC");
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, MyMedioMusicActivity.class).putExtra("fm_flag", 1);
	}
}
