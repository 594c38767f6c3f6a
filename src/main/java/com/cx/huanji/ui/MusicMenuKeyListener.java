/*
 * Shared menu-key handling bound to the music screen's menuPopup.
 */
package com.cx.huanji.ui;

/** Music 列表的菜单弹窗：按菜单键收起 */
class MusicMenuKeyListener extends MenuKeyListener {
	MusicMenuKeyListener(MyMedioMusicActivity activity) {
		super(activity.menuPopup);
	}
}
