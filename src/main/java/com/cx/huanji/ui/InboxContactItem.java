/*
 * There is no createIntent override, so tapping this item opens nothing; it only shows a size.
 */
package com.cx.huanji.ui;

/** 收件箱：收到的联系人（contactinfo.xml） */
class InboxContactItem extends InboxItem {
	InboxContactItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "contactinfo.xml");
	}
}
