/*
 * Only the end of the slide has an effect; start and repeat do nothing.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.view.animation.Animation;

/** 我的手机滑到下方后：换成传输时的"我的手机"区域，量好两台手机间的高度，开始传输动画。 */
class SlideAnimationListener implements Animation.AnimationListener {
	private final TransportActivity activity;

	SlideAnimationListener(TransportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation is cleared before the view is hidden, so its drawn position no longer
		// follows the finished slide.
		activity.myPhoneDiscoverLayout.clearAnimation();
		activity.myPhoneDiscoverLayout.setVisibility(View.INVISIBLE);
		activity.myPhoneLayout.setVisibility(View.VISIBLE);
		activity.centerLine.setVisibility(View.VISIBLE);
		// resetViewForTransport runs after the transport views become visible and before
		// transportAnim starts.
		activity.resetViewForTransport();
		activity.transportAnim.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
