/*
 * A fixed inbox entry whose only addition is the type string LOCK handed up to InboxItem.
 */
package com.cx.huanji.ui;

/** 收件箱：收到的锁屏（LOCK/） */
class LockItem extends InboxItem {
	LockItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "LOCK");
	}
}
