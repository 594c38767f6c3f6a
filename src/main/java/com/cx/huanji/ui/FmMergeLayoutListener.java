/*
 * Pads the list's top by the header's height on each layout pass, so the first row starts below
 * the header.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/** 列表顶部留出头部的高度，列表从头部下面开始 */
public class FmMergeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View topView;
	private final ListView listView;

	FmMergeLayoutListener(View topView, ListView listView) {
		this.topView = topView;
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		int top = topView.getHeight();
		// Setting padding requests another layout, so it is done only when the value changes,
		// which stops a relayout on every pass; the other three sides are set to 0.
		if (listView.getPaddingTop() != top) {
			listView.setPadding(0, top, 0, 0);
		}
	}
}
