/*
 * Gives the SelectAll listener the activity's title bar, and passes each select-all or
 * deselect-all choice on to the activity's adapter.
 */
package com.cx.tidy.photo.ui;

import com.cx.module.photo.ui.TitleBar;

public class UselessTitleClickListener extends PhotoTidyListeners.SelectAll {
	private final CheckImgUselessActivity activity;

	UselessTitleClickListener(CheckImgUselessActivity activity) {
		this.activity = activity;
	}

	@Override
	TitleBar titleBar() {
		return activity.titleBar;
	}

	@Override
	void selectAll(boolean all) {
		// While the activity's adapter is still null, the choice is dropped.
		if (activity.adapter != null)
			activity.adapter.selectAll(all);
	}
}
