/*
 * As with the key listener, menuPopup is captured at construction, so it must already exist.
 */
package com.cx.huanji.ui;

import android.view.View;

/** Doc 列表的菜单弹窗：点在外面收起 */
class DocMenuTouchListener extends MenuTouchListener {
	DocMenuTouchListener(MyMedioDocActivity activity, View contentView) {
		super(activity.menuPopup, contentView);
	}
}
