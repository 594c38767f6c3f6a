/*
 * Does nothing once the activity is finishing; otherwise the adapter is notified for the whole
 * grid and the selection summary is recomputed.
 */
package com.cx.huanji.ui;

/** On the UI thread: the grid shows the item again, and the total and Send follow. */
class RefreshItemTask implements Runnable {
	private final ChooseInterfaceActivity activity;

	RefreshItemTask(ChooseInterfaceActivity activity, ChItem item) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing())
			return;
		activity.itemAdapter.notifyDataSetChanged();
		activity.updateSelectionInfo();
	}
}
