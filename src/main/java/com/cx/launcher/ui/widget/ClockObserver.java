/*
 * The handler on the main looper makes onChange run on the UI thread, where
 * DigitalClock.updateFormat can touch the view safely from Android's point of view.
 */
package com.cx.launcher.ui.widget;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/** A system setting changed (the time format among them): the clock takes its format again. */
class ClockObserver extends ContentObserver {
	private final DigitalClock clock;

	ClockObserver(DigitalClock clock) {
		super(new Handler(Looper.getMainLooper()));
		this.clock = clock;
	}

	@Override
	public void onChange(boolean selfChange) {
		clock.updateFormat();
	}
}
