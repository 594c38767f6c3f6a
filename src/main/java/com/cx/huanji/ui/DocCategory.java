/*
 * Document tile of the my-media grid: its files come from the activity's document source, and its
 * preview opens the document list with fm_flag 2, while the inbox opens the same list with fm_flag
 * 1.
 */
package com.cx.huanji.ui;

import android.content.Intent;

import com.cx.module.data.source.MediaSource;

/** 我的媒体：文档，点开 MyMedioDocActivity（fm_flag 2：本机的，可编辑） */
class DocCategory extends Category implements PreviewContent {
	DocCategory(MyMedioActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color);
	}

	@Override
	MediaSource source() {
		return activity.docSource;
	}

	@Override
	public Intent createPreviewIntent() {
		return new Intent(activity, MyMedioDocActivity.class).putExtra("fm_flag", 2);
	}
}
