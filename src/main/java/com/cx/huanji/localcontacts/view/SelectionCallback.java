/*
 * Redraws the call log groups after any checkbox change and shows the size of selectedIds; the
 * positions and checked state passed in are not read.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.tencent.tms.SelectionListener;

/** 勾选变了：刷新通话记录页的勾选数 */
final class SelectionCallback implements SelectionListener {
	private final GroupContactsRecord activity;

	SelectionCallback(GroupContactsRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int groupPosition, int childPosition, boolean checked) {
		activity.groupAdapter.notifyDataSetChanged();
		activity.updateCheckedCount(activity.selectedIds.size());
	}
}
