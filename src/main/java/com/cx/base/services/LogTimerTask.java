/*
 * Posts upload requests from the timer thread.
 */
package com.cx.base.services;

import java.util.TimerTask;

/** CXLogService's timer: each run asks for an upload; it ends once the service has let its handler go. */
class LogTimerTask extends TimerTask {
	private final CXLogService service;

	LogTimerTask(CXLogService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Read once into a local, so a handler cleared between the check and the send is never
		// used.
		android.os.Handler handler = service.handler;
		if (handler == null)
			cancel();
		else
			handler.sendEmptyMessage(service.logMessageId);
	}
}
