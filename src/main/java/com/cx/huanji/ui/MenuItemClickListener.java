/*
 * Binds the shared menu handler to the video screen's popup and sort dialog.
 */
package com.cx.huanji.ui;

/** 视频列表的菜单 */
class MenuItemClickListener extends MediaMenuClickListener {
	MenuItemClickListener(final MyMedioVideoActivity activity) {
		super(activity, () -> activity.menuPopup, activity::showSortDialog);
	}
}
