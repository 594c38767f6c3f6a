package com.cx.huanji.valuedeivce.ui;

import android.view.animation.Animation;

import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.module.launcher.util.ImageUtils;

/** 第三行滑入结束：显示它的商品图 */
class ThirdSlideListener implements Animation.AnimationListener {
	private final DeviceValueActivity activity;
	private final GoodsInfo priceInfo;

	ThirdSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo) {
		this.activity = activity;
		this.priceInfo = priceInfo;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ImageUtils.displayImage(activity.bottomGoodsImg, priceInfo.image);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
