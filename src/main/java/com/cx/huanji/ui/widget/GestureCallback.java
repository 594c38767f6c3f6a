/*
 * Gesture listener whose onScroll returns true only when a scroll step is at least as horizontal
 * as vertical; dx 5 with dy 5 passes, dx 4 with dy 5 does not.
 */
package com.cx.huanji.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 只有横向滑动（横向距离不小于纵向）才交给侧滑菜单
 */
class GestureCallback extends GestureDetector.SimpleOnGestureListener {
	private final DragLayout layout;

	GestureCallback(DragLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) <= Math.abs(distanceX);
	}
}
