/*
 * Drives paging of the phone list from messages. Any what value other than 1 or 2 is ignored.
 */
package com.cx.launcher.oldphone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Message 1: load again (after a failure, or the next page); message 2: the page ends here. */
class DeviceHandler extends Handler {
	private final MyPhoneDataActivity activity;

	DeviceHandler(MyPhoneDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Delayed messages can arrive while the screen is closing, so they are dropped then.
		if (activity.isFinishing())
			return;
		if (msg.what == 1) {
			activity.loadNextPage();
		} else if (msg.what == 2) {
			// Clears the adapter's loading state and canLoad, then swaps loadingLayout for
			// loadingAnim.
			activity.deviceAdapter.setLoading(false);
			activity.canLoad = false;
			activity.loadingLayout.setVisibility(View.GONE);
			activity.loadingAnim.setVisibility(View.VISIBLE);
		}
	}
}
