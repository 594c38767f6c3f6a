/*
 * Sizes the three goods rows once the goods area has a real height.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/** 商品区第一次排好后：三行各占它高度的三分之一 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final DeviceValueActivity activity;

	GlobalLayoutListener(DeviceValueActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int height = activity.goodsLayout.getHeight() / 3;
		// The height is 0 before the first real layout. The listener stays registered and tries
		// again on the next pass.
		if (height == 0)
			return;
		// The listener is removed before the rows are resized so the layout this triggers does not
		// call it again. Example: a 600 px area gives each row 200 px, and 601 px also gives 200
		// through integer division.
		activity.goodsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		for (View row : new View[] { activity.topLayout, activity.midLayout, activity.bottomLayout }) {
			row.getLayoutParams().height = height;
			row.requestLayout();
		}
	}
}
