/*
 * Calls the preview's finishWithResult when the user confirms the choice.
 */
package com.cx.module.photo.ui;

import android.view.View;

/** 选择模式的完成：交回所选 */
public class ChooseFinishListener implements View.OnClickListener {
	private final PhotoPreviewActivity activity;

	public ChooseFinishListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
