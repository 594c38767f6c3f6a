/*
 * Runnable that asks the link screen to link again, unless that screen is already finishing.
 */
package com.cx.module.quest.ui;

/** The server had nothing yet: link again. */
class RetryLinkTask implements Runnable {
	private final QuestLinkDeviceActivity activity;

	RetryLinkTask(QuestLinkDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing())
			activity.linkDevice();
	}
}
