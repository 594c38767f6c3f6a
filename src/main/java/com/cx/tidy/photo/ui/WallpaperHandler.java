package com.cx.tidy.photo.ui;

/** 相似照片页的删除 */
public class WallpaperHandler extends PhotoTidyListeners.Delete {
	private final CheckImgSimilarActivity activity;

	WallpaperHandler(CheckImgSimilarActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void deleteSelected() {
		if (activity.adapter != null)
			activity.adapter.deleteSelected();
	}
}
