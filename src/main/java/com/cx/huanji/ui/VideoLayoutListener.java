package com.cx.huanji.ui;

import android.view.ViewTreeObserver;

/** 列表顶部留出头部的高度，列表从头部下面开始 */
public class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final FmMergeVideoActivity activity;

	VideoLayoutListener(FmMergeVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int top = activity.topView.getHeight();
		if (activity.listView.getPaddingTop() != top) {
			activity.listView.setPadding(0, top, 0, 0);
		}
	}
}
