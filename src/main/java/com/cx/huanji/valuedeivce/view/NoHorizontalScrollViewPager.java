/*
 * ViewPager that ignores touch. Returning false from both intercept and touch handling leaves
 * events to the child views, so buttons inside pages still work and pages change only through
 * setCurrentItem.
 */
package com.cx.huanji.valuedeivce.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 不能用手势左右滑动的 ViewPager：只由代码翻页 */
public class NoHorizontalScrollViewPager extends ViewPager {
	public NoHorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
