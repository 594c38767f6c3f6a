/*
 * Shared sort handling bound to the music screen's adapter and sortDialog.
 */
package com.cx.huanji.ui;

/** 音乐列表的排序框 */
class MusicSortClickListener extends MediaSortClickListener {
	MusicSortClickListener(final MyMedioMusicActivity activity) {
		super(() -> activity.adapter, () -> activity.sortDialog);
	}
}
