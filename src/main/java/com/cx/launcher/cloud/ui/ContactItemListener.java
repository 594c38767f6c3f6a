/*
 * Forwards selection changes from the contact adapter, the checked count and whether every item is
 * checked, to the activity's select-all state and buttons.
 */
package com.cx.launcher.cloud.ui;

import com.cx.launcher.cloud.adapter.CheckListAdapter;

/** 勾选的联系人变了：更新全选和底部按钮 */
class ContactItemListener implements CheckListAdapter.SelectionListener {
	private final CloudContactActivity activity;

	ContactItemListener(CloudContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int count, boolean all) {
		activity.updateSelectAll(count, all);
	}
}
