package com.cx.huanji.valuedeivce.ui;

import android.view.View;
import android.view.animation.Animation;

import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.module.launcher.util.ImageUtils;

/** 第一行滑入结束：显示它的商品图，第二行接着滑入 */
class FirstSlideListener implements Animation.AnimationListener {
	private final DeviceValueActivity activity;
	private final GoodsInfo priceInfo;
	private final Animation next;

	FirstSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo, Animation next) {
		this.activity = activity;
		this.priceInfo = priceInfo;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ImageUtils.displayImage(activity.topGoodsImg, priceInfo.image);
		activity.midLayout.setVisibility(View.VISIBLE);
		activity.midLayout.startAnimation(next);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
