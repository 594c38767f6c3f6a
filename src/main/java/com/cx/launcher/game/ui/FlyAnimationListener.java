/*
 * Removes the animated overlay view from its parent once the animation ends. Start and repeat
 * events are ignored.
 */
package com.cx.launcher.game.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/** 飞向下载管理的图标副本落地后从浮层上拿掉（游戏界面和商务应用页共用） */
public class FlyAnimationListener implements Animation.AnimationListener {
	private final View overlayView;

	/**
	 * The overlay must still have a ViewGroup parent when the posted removal runs.
	 */
	public FlyAnimationListener(Activity activity, View overlayView) {
		this.overlayView = overlayView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 动画回调里不能直接改视图树，放到下一轮
		overlayView.post(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) overlayView.getParent()).removeView(overlayView);
			}
		});
	}
}
