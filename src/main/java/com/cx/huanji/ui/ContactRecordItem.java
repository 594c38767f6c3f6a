/*
 * An inbox category that only fixes which received file it reads.
 */
package com.cx.huanji.ui;

/** 收件箱：收到的通话记录（calllog.xml） */
class ContactRecordItem extends InboxItem {
	ContactRecordItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "calllog.xml");
	}
}
