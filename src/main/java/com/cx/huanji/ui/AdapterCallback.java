/*
 * Passes MediaDataListener lambdas and method references into the video activity, so each read of
 * adapter or selectAllCheckBox sees that field's current value.
 */
package com.cx.huanji.ui;

/** 视频列表的适配器回调 */
class AdapterCallback extends MediaDataListener {
	AdapterCallback(final MyMedioVideoActivity activity) {
		super(() -> activity.adapter, activity::showListView, activity::showEmptyView, activity::setEditMode, () -> activity.selectAllCheckBox);
	}
}
