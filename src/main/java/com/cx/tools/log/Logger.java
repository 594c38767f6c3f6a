/*
 * Thin wrapper over android.util.Log: each level method passes its priority to print, which builds
 * the message and writes it with Log.println.
 */
package com.cx.tools.log;

import android.util.Log;

/** The app's log: each call joins its parts into one line; a trailing Throwable is logged with its trace. */
public final class Logger {
	public static void debug(String tag, Object... parts) {
		print(Log.DEBUG, tag, parts);
	}

	public static void info(String tag, Object... parts) {
		print(Log.INFO, tag, parts);
	}

	public static void warn(String tag, Object... parts) {
		print(Log.WARN, tag, parts);
	}

	public static void error(String tag, Object... parts) {
		print(Log.ERROR, tag, parts);
	}

	private static void print(int priority, String tag, Object[] parts) {
		StringBuilder sb = new StringBuilder();
		Throwable thrown = null;
		if (parts != null) {
			// Parts are appended with no separator and null parts are skipped. If several
			// Throwables are given, only the last is kept; for example ("a ", null, e) logs "a "
			// followed by e's trace.
			for (Object part : parts) {
				if (part instanceof Throwable)
					thrown = (Throwable) part;
				else if (part != null)
					sb.append(part);
			}
		}
		if (thrown != null)
			sb.append('\n').append(Log.getStackTraceString(thrown));
		Log.println(priority, tag, sb.toString());
	}
}
