/*
 * Base for page indicators tied to a ViewPager. The current position follows page selections, and
 * a tap moves one page left or right by which half of the view was touched. Subclasses draw the
 * indicator from currentPosition.
 */
package com.cx.huanji.data.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** 跟随 ViewPager 的页码指示：翻页时换当前页；点左半边上一页，点右半边下一页 */
public abstract class IndicatorBase extends View implements ViewPager.OnPageChangeListener {
	protected ViewPager viewPager;
	protected int currentPosition;

	public IndicatorBase(Context context) {
		super(context);
	}

	public IndicatorBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndicatorBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before updateIndicator or any touch, since both use viewPager.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		currentPosition = viewPager.getCurrentItem();
		invalidate();
	}

	/** 页数变了：重新量过、重画 */
	public void updateIndicator() {
		currentPosition = viewPager.getCurrentItem();
		// requestLayout lets a subclass measure again when the page count changes.
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: on a 200 px wide view, a tap at x 30 goes back one page and a tap at x 150
			// goes forward one page.
			int page = viewPager.getCurrentItem() + (event.getX() < getWidth() / 2f ? -1 : 1);
			// Moves past the first or last page are ignored.
			if (page >= 0 && page < viewPager.getAdapter().getCount())
				viewPager.setCurrentItem(page);
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
