/*
 * Shared delete handling bound to the music screen's adapter and setEditMode.
 */
package com.cx.huanji.ui;

/** 音乐列表，消息 0：删掉选中的文件 */
class MusicDeleteHandler extends MediaDeleteHandler {
	MusicDeleteHandler(final MyMedioMusicActivity activity) {
		super(activity, () -> activity.adapter, activity::setEditMode);
	}
}
