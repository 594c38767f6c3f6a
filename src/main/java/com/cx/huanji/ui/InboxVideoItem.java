/*
 * Opens the video list with fm_flag 1, matching the other inbox media items; its size comes from
 * VIDEO.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 收件箱：收到的视频（VIDEO/） */
class InboxVideoItem extends InboxItem {
	InboxVideoItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "VIDEO");
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, MyMedioVideoActivity.class).putExtra("fm_flag", 1);
	}
}
