package com.cx.huanji.ui;

import android.view.View;
import android.widget.ExpandableListView;

/** A tap on the apps' group ticks all of them, or unticks all when all are ticked; the group stays open. */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final ChAppDataActivity activity;

	GroupClickListener(ChAppDataActivity activity) {
		this.activity = activity;
	}

	/**
	 * Before LoadSelectionTask sets the adapter the tap does nothing; returning true consumes it,
	 * so the list neither collapses nor expands the group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (activity.adapter != null)
			activity.adapter.setAllChecked(!activity.adapter.isAllChecked());
		return true;
	}
}
