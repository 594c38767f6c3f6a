/*
 * Checks the radio button at the same child index as the selected page, so the tabs follow a
 * swipe; the buttons must sit in page order.
 */
package com.cx.huanji.localcontacts.view;

import android.support.v4.view.ViewPager;

/** A swipe to another page checks its tab. */
class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ContactsFristActivity activity;

	PagerPageChangeListener(ContactsFristActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ContactsFristActivity.radioGroup.check(ContactsFristActivity.radioGroup.getChildAt(position).getId());
	}
}
