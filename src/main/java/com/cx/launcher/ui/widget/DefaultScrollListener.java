/*
 * Translates the scroll view's first child by half the upward pull and animates it back when the
 * pull ends.
 */
package com.cx.launcher.ui.widget;

import android.view.View;

/** CustomScrollView's own pull: the content follows the finger by half the distance and springs back. */
class DefaultScrollListener implements ScrollListener {
	private final CustomScrollView view;

	DefaultScrollListener(CustomScrollView view) {
		this.view = view;
	}

	@Override
	public void onScrollBy(int distance) {
		View content = view.getChildAt(0);
		// Only upward distance moves the content: a distance of 100 gives translationY -50, and
		// any negative distance is clamped to 0.
		if (content != null)
			content.setTranslationY(-Math.max(distance, 0) / 2f);
	}

	@Override
	public void onScrollStop() {
		View content = view.getChildAt(0);
		// Animates back to 0 over 200 ms from wherever the pull left the content.
		if (content != null)
			content.animate().translationY(0).setDuration(200).start();
	}
}
