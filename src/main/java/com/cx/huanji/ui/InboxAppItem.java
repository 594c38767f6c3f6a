/*
 * Opens the app install screen; its size is measured from the APP entry of the huanji folder.
 */
package com.cx.huanji.ui;

import android.content.Intent;

/** 收件箱：收到的应用安装包（APP/） */
class InboxAppItem extends InboxItem {
	InboxAppItem(InboxActivity activity, int id, String title, int icon, int color) {
		super(activity, id, title, icon, color, "APP");
	}

	@Override
	Intent createIntent() {
		return new Intent(activity, AppInstallActivity.class);
	}
}
