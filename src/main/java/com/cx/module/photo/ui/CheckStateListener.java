/*
 * Applies the check box to the preview's current photo and refreshes the "selected of total" text.
 */
package com.cx.module.photo.ui;

import android.widget.CompoundButton;

/** 选择模式下勾选或取消当前照片 */
public class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
	private final PhotoPreviewActivity activity;

	public CheckStateListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.updateSelection(activity.currentItem, checked);
		// The count is read after updateSelection, so it includes this change, for example 3 of
		// 20.
		activity.updateChooseInfo(activity.selectedPaths.size(), activity.photoList.size());
	}
}
