/*
 * Horizontal strip of tabs, one per adapter page, kept in step with a ViewPager. setViewPager
 * builds the tabs and registers the strip as page listener, a tab tap calls setCurrentItem, and
 * onPageSelected recolours the tabs. Only page selection matters; the scroll callbacks do nothing.
 */
package com.cx.huanji.valuedeivce.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ViewPager 的页签条：一页一个等宽的页签（页标题），当前页高亮，点页签翻到那页 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		// Rebuilds the tabs from scratch; the pager must already have its adapter, because the
		// loop reads its count and titles.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied into a final local so the click listener can use it.
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 splits the strip evenly: three tabs on a 300 px strip get 100
			// px each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the tab for the page already showing, because no selection event arrives for
		// that page.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// A child's index equals its page index because the tabs were added in page order.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == position ? Color.WHITE : 0xFF263238);
			tab.setBackgroundColor(i == position ? 0xFF1E88E5 : Color.TRANSPARENT);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
