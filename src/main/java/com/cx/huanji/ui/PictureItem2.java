package com.cx.huanji.ui;

/** 收件箱：收到的图片（IMAGE/） */
class PictureItem2 extends InboxItem {
	PictureItem2(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "IMAGE");
	}
}
