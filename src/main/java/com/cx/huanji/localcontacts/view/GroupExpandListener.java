/*
 * Returns false on every group tap, so the ExpandableListView expands or collapses the date group
 * itself.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;
import android.widget.ExpandableListView;

/** 点日期组：展开 / 收起 */
final class GroupExpandListener implements ExpandableListView.OnGroupClickListener {
	GroupExpandListener(GroupContactsRecord activity) {
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
