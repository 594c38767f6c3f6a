package com.cx.huanji.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/** 飞向下载按钮的图标落地后从浮层里拿掉 */
final class FlyAnimationListener implements Animation.AnimationListener {
	private final ImageView flyImage;

	FlyAnimationListener(BusinessActivity activity, ImageView flyImage) {
		this.flyImage = flyImage;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		flyImage.post(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) flyImage.getParent()).removeView(flyImage);
			}
		});
	}
}
