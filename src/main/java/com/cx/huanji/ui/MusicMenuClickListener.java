/*
 * Shared menu handling bound to the music screen's popup and sort dialog.
 */
package com.cx.huanji.ui;

/** 音乐列表的菜单 */
class MusicMenuClickListener extends MediaMenuClickListener {
	MusicMenuClickListener(final MyMedioMusicActivity activity) {
		super(activity, () -> activity.menuPopup, activity::showSortDialog);
	}
}
