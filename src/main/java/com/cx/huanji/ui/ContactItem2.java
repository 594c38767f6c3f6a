package com.cx.huanji.ui;

/** 收件箱：收到的联系人（contactinfo.xml） */
class ContactItem2 extends InboxItem {
	ContactItem2(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "contactinfo.xml");
	}
}
