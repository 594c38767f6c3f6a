/*
 * Rebuilds the old phone's pages on any package broadcast. Items are reloaded and given to the
 * adapter, then the scroll layout is reinitialised and laid out again, so the page count can
 * change.
 */
package com.cx.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** An app was installed, replaced or removed: the old phone's pages show the apps' states again. */
class PackageChangeReceiver extends BroadcastReceiver {
	private final BaseDeviceActivity activity;

	PackageChangeReceiver(BaseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// pageItems is replaced first, so the activity and the adapter hold the same new list.
		activity.pageItems = activity.loadItems();
		activity.pageAdapter.setItems(activity.pageItems);
		activity.scrollLayout.initLayout();
		activity.scrollLayout.requestLayout();
	}
}
