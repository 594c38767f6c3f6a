/*
 * Registered on the expandable list; once the list has a width, the screen's showContent runs a
 * single time.
 */
package com.cx.tidy.photo.ui;

import android.content.res.Resources;

/** 相似照片列表量好宽度后显示 */
public class SimilarLayoutListener extends PhotoTidyListeners.FirstLayout {
	private final CheckImgSimilarActivity activity;

	SimilarLayoutListener(CheckImgSimilarActivity activity, Resources res) {
		super(activity.expandableList);
		this.activity = activity;
	}

	@Override
	void show() {
		activity.showContent();
	}
}
