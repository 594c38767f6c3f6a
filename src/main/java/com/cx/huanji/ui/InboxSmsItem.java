/*
 * Like contacts, this item has no screen, so tapping it does nothing.
 */
package com.cx.huanji.ui;

/** 收件箱：收到的短信（message.xml） */
class InboxSmsItem extends InboxItem {
	InboxSmsItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "message.xml");
	}
}
