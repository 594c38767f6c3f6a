/*
 * Slide-in listener for the last row: it reuses FirstSlideListener with the bottom goods image and
 * passes no following layout or animation.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.GoodsInfo;

/** 第三行滑入结束：显示它的商品图 */
class ThirdSlideListener extends FirstSlideListener {
	ThirdSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo) {
		super(activity.bottomGoodsImg, null, priceInfo, null);
	}
}
