/*
 * Feeds the music screen's adapter, state views, edit-mode setter and select-all box into the
 * shared list callbacks.
 */
package com.cx.huanji.ui;

/** 音乐列表的适配器回调 */
class MusicDataListener extends MediaDataListener {
	MusicDataListener(final MyMedioMusicActivity activity) {
		super(() -> activity.adapter, activity::showListState, activity::showEmptyState, activity::setEditMode, () -> activity.selectAllBox);
	}
}
