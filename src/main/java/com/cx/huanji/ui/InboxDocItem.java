/*
 * Opens the document list with fm_flag 1, whereas the my-media tile uses fm_flag 2.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 收件箱：收到的文档（DOC/） */
class InboxDocItem extends InboxItem {
	InboxDocItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "DOC");
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, MyMedioDocActivity.class).putExtra("fm_flag", 1);
	}
}
