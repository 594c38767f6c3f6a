/*
 * Fires on the first layout pass only, because it removes itself at once. It captures the
 * on-screen rects of the list and the score area, then turns sliding on. In import mode it then
 * starts the first import.
 */
package com.cx.huanji.data.tidy.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/** 第一次排好版：记下列表和得分区的位置（抽屉滑动时用），能滑动了；导入时开始导入 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TidyShowActivity activity;

	LayoutListener(TidyShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Without this removal every later layout would redo the rects and restart the import.
		activity.mSlidingDrawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		activity.srcRect = new Rect();
		activity.tidyListView.getGlobalVisibleRect(activity.srcRect);
		activity.distRect = new Rect();
		activity.mTidyLayout.getGlobalVisibleRect(activity.distRect);
		activity.isSlidingEnabled = true;
		activity.adjustSlidingLayout();
		if (activity.mImportTask != null) {
			// Set before the first startNext, because each finished item decrements this count.
			activity.unfinishedCount = activity.infoItemList.size();
			((ImportItemListener) activity.importCallback).startNext();
		}
	}
}
