/*
 * Runnable that finishes the given link screen whenever it is run.
 */
package com.cx.module.quest.ui;

/** The link failed: the connecting screen closes. */
class ExitLinkTask implements Runnable {
	private final QuestLinkDeviceActivity activity;

	ExitLinkTask(QuestLinkDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
