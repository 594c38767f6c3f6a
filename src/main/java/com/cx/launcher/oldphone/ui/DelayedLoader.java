/*
 * Sends message 2 to the activity's handler, which ends paging. The handler's own looper processes
 * it, whatever thread calls run.
 */
package com.cx.launcher.oldphone.ui;

/** Every fetched phone is shown: the page ends (pull or tap loads again). */
class DelayedLoader implements Runnable {
	private final MyPhoneDataActivity activity;

	DelayedLoader(MyPhoneDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
