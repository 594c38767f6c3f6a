/*
 * Waits for the grid to get a width, since cell height is derived from it, then shows content
 * once.
 */
package com.cx.tidy.photo.ui;

import android.content.res.Resources;

public class UselessLayoutListener extends PhotoTidyListeners.FirstLayout {
	private final CheckImgUselessActivity activity;

	UselessLayoutListener(CheckImgUselessActivity activity, Resources res) {
		super(activity.gridView);
		this.activity = activity;
	}

	@Override
	void show() {
		activity.showContent();
	}
}
