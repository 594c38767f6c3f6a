/* Stand-in for xUtils' HttpHandler (xUtils 2 is not served): cancels its transfer. */
package com.lidroid.xutils.http;

public class HttpHandler {
	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
