/*
 * Puts a crash recorder in front of whatever default handler was installed, and records entries
 * from outside the app.
 */
package com.cx.base.util;

import android.app.Application;

import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Records uncaught exceptions into the statistics before the default handler ends the process. */
public final class CrashReporter {
	public static void init(Application application) {
		// Captured before replacing it, so the previous handler, such as the platform's, still
		// runs and ends the process.
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				StringWriter trace = new StringWriter();
				// Turns the full stack trace into text for both the log line and the event.
				e.printStackTrace(new PrintWriter(trace));
				Logger.error("CrashReporter", "crash in ", t.getName(), ": ", trace);
				EventTracker.track("app-crash", "thread", t.getName(), "trace", trace.toString());
				// With no earlier handler, nothing runs after the report.
				if (next != null)
					next.uncaughtException(t, e);
			}
		});
	}

	/** Records that a screen was opened from outside the app (a home-screen shortcut): what, from where. */
	public static void report(String name, String from) {
		EventTracker.track("app-entry", "name", name, "from", from);
	}
}
