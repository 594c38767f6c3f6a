/*
 * Toggles select-all for the similar screen. The title bar flips even when no adapter exists yet
 * and the selection step is skipped.
 */
package com.cx.tidy.photo.ui;

import com.cx.module.photo.ui.TitleBar;

public class SimilarTitleClickListener extends PhotoTidyListeners.SelectAll {
	private final CheckImgSimilarActivity activity;

	SimilarTitleClickListener(CheckImgSimilarActivity activity) {
		this.activity = activity;
	}

	@Override
	TitleBar titleBar() {
		return activity.titleBar;
	}

	@Override
	void selectAll(boolean all) {
		if (activity.adapter != null)
			activity.adapter.selectAll(all);
	}
}
