/*
 * Keeps currentItem in step with the pager. pagerItems is static on ImagePagerActivity and is
 * indexed directly by the page position, so that list has to match the pager's pages one for one.
 */
package com.cx.huanji.ui;

import android.support.v4.view.ViewPager;

import com.cx.module.data.model.ImageItem;

/** The page turned to becomes the picture that rename and delete act on. */
class PagerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ImagePagerActivity activity;

	PagerPageChangeListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentItem = (ImageItem) ImagePagerActivity.pagerItems.get(position);
	}
}
