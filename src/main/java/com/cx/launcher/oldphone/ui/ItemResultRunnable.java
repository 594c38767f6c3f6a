/*
 * Recomputes the activity's totals first and then redraws the grid, so checked states and
 * summaries reflect the chooser's latest answer.
 */
package com.cx.launcher.oldphone.ui;

/** A chooser answered: the grid and the confirm button show the new choice. */
class ItemResultRunnable implements Runnable {
	private final QuestMainShareActivity activity;
	private final ShareItem item;

	ItemResultRunnable(QuestMainShareActivity activity, ShareItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		activity.updateTotals();
		activity.adapter.notifyDataSetChanged();
	}
}
