/*
 * Walks chItems in order, letting each item recommend and then refreshing it.
 */
package com.cx.huanji.ui;

/** The recommendation, on a worker thread: each kind ticks what it recommends; then message 1 ends the wait. */
class RecommendRunnable implements Runnable {
	private final ChooseInterfaceActivity activity;

	RecommendRunnable(ChooseInterfaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (ChItem item : activity.chItems) {
			item.recommend();
			activity.refreshItem(item);
		}
		// Any pending message 1 is dropped first, so the handler receives exactly one from this
		// run.
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessage(1);
	}
}
