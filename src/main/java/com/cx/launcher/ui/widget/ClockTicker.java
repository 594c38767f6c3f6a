/*
 * Reschedules itself on the clock's handler once per second until detached is set.
 */
package com.cx.launcher.ui.widget;

import android.os.SystemClock;

/** Shows the time, then comes back at the start of the next second until the clock is detached. */
class ClockTicker implements Runnable {
	private final DigitalClock clock;

	ClockTicker(DigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public void run() {
		if (clock.detached)
			return;
		clock.calendar.setTimeInMillis(System.currentTimeMillis());
		clock.updateTime();
		long now = SystemClock.uptimeMillis();
		// Aligns each run to the next whole uptime second. At now=12345 it adds 655 to reach
		// 13000, and at exactly 13000 it adds a full 1000.
		clock.handler.postAtTime(this, now + (1000 - now % 1000));
	}
}
