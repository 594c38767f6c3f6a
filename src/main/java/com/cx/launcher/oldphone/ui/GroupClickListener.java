/*
 * Keeps every group in its current expanded state by consuming all group-header clicks.
 */
package com.cx.launcher.oldphone.ui;

import android.view.View;
import android.widget.ExpandableListView;

/** The groups stay open: a tap on a group header does nothing. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final MyPhoneDataActivity activity;

	GroupClickListener(MyPhoneDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true marks the click handled, so ExpandableListView's default expand or
		// collapse never runs.
		return true;
	}
}
