/*
 * Drives the app-data page's loading view and bottom bar, and keeps its selectedCount and
 * selectedAll fields in step with the list's ticks before redrawing them through updateSelection.
 */
package com.cx.huanji.ui;

import com.cx.huanji.ui.adapter.ChAppListener;

/** The app-data page's side of its list: loading and the ticked apps. */
class ChAppListenerImpl extends ChAppListener {
	private final ChAppDataActivity activity;

	ChAppListenerImpl(ChAppDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadStarted() {
		activity.showLoadingState();
	}

	@Override
	public void onLoadFinished() {
		activity.hideLoadingState();
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		activity.showBottomBar();
		// Sends one count update when loading ends, so the header matches any keys that are
		// already ticked; the total is the child count of group 0.
		onSelectCountChanged(activity.adapter.getSelectedKeys().size(), activity.adapter.getChildrenCount(0));
	}

	@Override
	public void onSelectCountChanged(int count, int total) {
		activity.selectedCount = count;
		// All is true only with at least one tick, so 0 of 0 does not count as all.
		activity.selectedAll = count > 0 && count == total;
		activity.updateSelection(activity.selectedCount, activity.selectedAll, activity.setCount,
				activity.setSelectedAll);
	}
}
