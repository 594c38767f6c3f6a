/*
 * Slide-in listener for the second row: it reuses FirstSlideListener with the middle goods image,
 * the bottom layout and the animation to start next.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.animation.Animation;

import com.cx.huanji.valuedeivce.model.GoodsInfo;

/** 第二行滑入结束：显示它的商品图，第三行接着滑入 */
class SecondSlideListener extends FirstSlideListener {
	SecondSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo, Animation next) {
		super(activity.midGoodsImg, activity.bottomLayout, priceInfo, next);
	}
}
