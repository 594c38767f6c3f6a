/*
 * Passes changes in the call log selection on to the activity's select-all and bottom-bar update.
 */
package com.cx.launcher.cloud.ui;

import com.cx.launcher.cloud.adapter.CheckListAdapter;

/** 勾选的通话记录变了：更新全选和底部按钮 */
class CallLogItemListener implements CheckListAdapter.SelectionListener {
	private final CloudCalllogActivity activity;

	CallLogItemListener(CloudCalllogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count, boolean all) {
		activity.updateSelectAll(count, all);
	}
}
