/*
 * Deletes the selected similar photos through the adapter, skipping that when no adapter exists
 * yet. The base class then decides whether the screen finishes.
 */
package com.cx.tidy.photo.ui;

/** 相似照片页的删除 */
public class SimilarDeleteListener extends PhotoTidyListeners.Delete {
	private final CheckImgSimilarActivity activity;

	SimilarDeleteListener(CheckImgSimilarActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void deleteSelected() {
		if (activity.adapter != null)
			activity.adapter.deleteSelected();
	}
}
