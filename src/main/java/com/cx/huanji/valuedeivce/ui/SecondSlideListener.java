package com.cx.huanji.valuedeivce.ui;

import android.view.View;
import android.view.animation.Animation;

import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.module.launcher.util.ImageUtils;

/** 第二行滑入结束：显示它的商品图，第三行接着滑入 */
class SecondSlideListener implements Animation.AnimationListener {
	private final DeviceValueActivity activity;
	private final GoodsInfo priceInfo;
	private final Animation next;

	SecondSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo, Animation next) {
		this.activity = activity;
		this.priceInfo = priceInfo;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ImageUtils.displayImage(activity.midGoodsImg, priceInfo.image);
		activity.bottomLayout.setVisibility(View.VISIBLE);
		activity.bottomLayout.startAnimation(next);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
