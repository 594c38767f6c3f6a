/*
 * Music entry of the media screen. Its files come from the activity's musicSource, and its preview
 * opens the music list with fm_flag set to 2.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import com.cx.module.data.source.MediaSource;

/** 我的媒体：音乐，点开 MyMedioMusicActivity（fm_flag 2：本机的，可编辑） */
class MusicCategory extends Category implements PreviewContent {
	MusicCategory(MyMedioActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color);
	}

	@Override
	MediaSource source() {
		return activity.musicSource;
	}

	@Override
	public Intent createPreviewIntent() {
		return new Intent(activity, MyMedioMusicActivity.class).putExtra("fm_flag", 2);
	}
}
