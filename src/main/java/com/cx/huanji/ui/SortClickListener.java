/*
 * Shared sort handling bound to the video screen's adapter and sortDialog.
 */
package com.cx.huanji.ui;

/** 视频列表的排序框 */
class SortClickListener extends MediaSortClickListener {
	SortClickListener(final MyMedioVideoActivity activity) {
		super(() -> activity.adapter, () -> activity.sortDialog);
	}
}
