/*
 * Wraps the application so that its onAppCreate can be handed to a thread or executor as a
 * Runnable.
 */
package com.cx.base;

/** Runs the application's final init off the main thread, in every process. */
public class InitRunnable implements Runnable {
	private final CXApplication application;

	public InitRunnable(CXApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		application.onAppCreate();
	}
}
