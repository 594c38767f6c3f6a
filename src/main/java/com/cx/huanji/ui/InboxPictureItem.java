/*
 * Unlike the other media items, pictures open in the picture chooser, which also gets a device
 * extra.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 收件箱：收到的图片（IMAGE/），在选图界面里预览（fm_flag 1，设备 "huanji"） */
class InboxPictureItem extends InboxItem {
	InboxPictureItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "IMAGE");
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, ChooseImageActivity.class).putExtra("fm_flag", 1).putExtra("device", "huanji");
	}
}
