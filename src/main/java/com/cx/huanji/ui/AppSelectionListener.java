/*
 * Forwards changes in the selection count from the app list to the merge page's header, which
 * FmMergeClickListener.showCount draws as the count text and the select-all box.
 */
package com.cx.huanji.ui;

import com.cx.huanji.ui.adapter.ChAppListener;

/** 所选个数变化时更新头部的个数 */
public class AppSelectionListener extends ChAppListener {
	private final FmMergeAppActivity activity;

	AppSelectionListener(FmMergeAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectCountChanged(int selectedCount, int totalCount) {
		FmMergeClickListener.showCount(activity.countText, activity.selectAllBox, selectedCount, totalCount);
	}
}
