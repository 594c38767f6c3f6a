/* Stand-in for the obfuscated HTTP helper's request handle (the helper is not served): cancels its transfer. */
package com.c.a.d;

public class c_2 {
	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
