/*
 * A Category whose media is the owning activity's videoSource and whose preview starts
 * MyMedioVideoActivity. The base constructor receives id, title, icon and color unchanged.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import com.cx.module.data.source.MediaSource;

/** 我的媒体：视频，点开 MyMedioVideoActivity（fm_flag 2：本机的，可编辑） */
class VideoCategory extends Category implements PreviewContent {
	VideoCategory(MyMedioActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color);
	}

	@Override
	MediaSource source() {
		return activity.videoSource;
	}

	@Override
	public Intent createPreviewIntent() {
		return new Intent(activity, MyMedioVideoActivity.class).putExtra("fm_flag", 2);
	}
}
