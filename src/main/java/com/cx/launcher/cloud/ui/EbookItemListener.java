/*
 * Forwards selection changes from the ebook adapter, the count and whether all are checked, to the
 * activity's select-all state.
 */
package com.cx.launcher.cloud.ui;

import com.cx.launcher.cloud.adapter.CheckListAdapter;

/** 勾选的电子书变了：更新全选和底部按钮 */
class EbookItemListener implements CheckListAdapter.SelectionListener {
	private final CloudEbookActivity activity;

	EbookItemListener(CloudEbookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count, boolean all) {
		activity.updateSelectAll(count, all);
	}
}
