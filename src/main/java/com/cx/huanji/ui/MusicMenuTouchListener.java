/*
 * Shared outside-touch handling for menuPopup, measured against the given content view.
 */
package com.cx.huanji.ui;

import android.view.View;

/** Music 列表的菜单弹窗：点在外面收起 */
class MusicMenuTouchListener extends MenuTouchListener {
	MusicMenuTouchListener(MyMedioMusicActivity activity, View contentView) {
		super(activity.menuPopup, contentView);
	}
}
