/*
 * Keeps the preview's current index and item in step with the pager and refreshes the page
 * counter. Only for previewType 1 does it also sync the check box with that photo's selection.
 */
package com.cx.module.photo.ui;

import android.support.v4.view.ViewPager;

import com.cx.module.data.model.ImageItem;

/** 翻页：换当前照片、页码和它的选中状态 */
public class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final PhotoPreviewActivity activity;

	public PhotoPageChangeListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		activity.currentItem = (ImageItem) activity.photoList.get(position);
		activity.updateCounter(position, activity.photoList.size());
		if (activity.previewType == 1)
			activity.setCheckState(activity.isSelected(activity.currentItem));
	}
}
