/*
 * Chains the goods-row slide animations. When one row finishes sliding in, its goods image loads,
 * and the next row becomes visible and starts its own animation. The short constructor wires the
 * top row to the middle row; the long one lets any row name its own image view and successor.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cx.huanji.valuedeivce.model.GoodsInfo;
import com.cx.module.launcher.util.ImageUtils;

/** 第一行滑入结束：显示它的商品图，第二行接着滑入；第二、三行的监听同样处理各自的行 */
class FirstSlideListener implements Animation.AnimationListener {
	private final ImageView goodsImage;
	private final View nextRow;
	private final GoodsInfo priceInfo;
	private final Animation next;

	FirstSlideListener(DeviceValueActivity activity, GoodsInfo priceInfo, Animation next) {
		this(activity.topGoodsImg, activity.midLayout, priceInfo, next);
	}

	/** nextRow 为 null 时这是最后一行 */
	FirstSlideListener(ImageView goodsImage, View nextRow, GoodsInfo priceInfo, Animation next) {
		this.goodsImage = goodsImage;
		this.nextRow = nextRow;
		this.priceInfo = priceInfo;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The image is set only after the slide ends, so the picture appears on a row that is
		// already in place.
		ImageUtils.displayImage(goodsImage, priceInfo.image);
		// A null nextRow ends the chain, and the next animation is then never started.
		if (nextRow != null) {
			nextRow.setVisibility(View.VISIBLE);
			nextRow.startAnimation(next);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
