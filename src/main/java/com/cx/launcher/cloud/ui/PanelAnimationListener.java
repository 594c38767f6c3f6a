/*
 * Listens to the slide animations of the batch panels. panel 0 is the top panel and 1 the bottom;
 * visible tells whether the panel is sliding in. It raises the activity's animating flag for the
 * length of each slide, and after a slide out it hides the panel.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;
import android.view.animation.Animation;

/** 批量操作上下两块面板的滑入滑出（0 上面板，1 下面板）；滑出后藏起，上面板还复位勾选的状态 */
class PanelAnimationListener implements Animation.AnimationListener {
	private final CloudTransportListActivity activity;
	private final int panel;
	private final boolean visible;

	PanelAnimationListener(CloudTransportListActivity activity, int panel, boolean visible) {
		this.activity = activity;
		this.panel = panel;
		this.visible = visible;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// animating is shared with the activity and stays true from the start to the end of each
		// slide.
		activity.animating.set(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animating.set(false);
		// Sliding in needs nothing more once it ends; the panel was already visible.
		if (visible)
			return;
		if (panel == 0) {
			activity.topOperateLayout.setVisibility(View.GONE);
			// Only the top panel's exit resets the checked state, and only after the panel is
			// hidden.
			activity.resetSelectionState();
		} else {
			activity.bottomOperateLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
