/*
 * Starts the price details once the price area's fade-in ends, passing the average price and the
 * goods to compare.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.animation.Animation;

import com.cx.huanji.valuedeivce.model.DeviceValuation;
import com.cx.huanji.valuedeivce.model.GoodsInfo;

/** 价格区淡入结束：开始三行商品的滑入 */
class PriceFadeInListener implements Animation.AnimationListener {
	private final DeviceValueActivity activity;
	private final DeviceValuation averagePrice;
	private final GoodsInfo priceInfo;

	PriceFadeInListener(DeviceValueActivity activity, DeviceValuation averagePrice, GoodsInfo priceInfo) {
		this.activity = activity;
		this.averagePrice = averagePrice;
		this.priceInfo = priceInfo;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// averagePrice must be decimal integer text, because Integer.valueOf parses it here.
		activity.showPriceDetails(Integer.valueOf(averagePrice.averagePrice), priceInfo);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
