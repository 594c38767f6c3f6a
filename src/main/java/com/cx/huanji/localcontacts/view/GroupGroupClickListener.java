/*
 * Records which SMS group was tapped in the screen's mSmsGroupIndex, then lets the list expand or
 * collapse it.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;
import android.widget.ExpandableListView;

/** 点组名：记下是哪一组，展开 / 收起照常 */
final class GroupGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final GroupSMS activity;

	GroupGroupClickListener(GroupSMS activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		activity.mSmsGroupIndex = groupPosition;
		// False hands the tap back to the list's default toggle.
		return false;
	}
}
