/*
 * Base service that reports a begin and an end event for each service, named after the concrete
 * subclass.
 */
package com.cx.base;

import android.app.Service;

import com.cx.tools.log.EventTracker;

/** Base of the app's services: reports each service's start and end like CXActivity does for pages. */
public abstract class CXService extends Service {
	protected final String tag = getClass().getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		EventTracker.track("service-begin", "service", tag);
	}

	@Override
	public void onDestroy() {
		// Tracked before super.onDestroy, mirroring onCreate, where super runs first.
		EventTracker.track("service-end", "service", tag);
		super.onDestroy();
	}
}
