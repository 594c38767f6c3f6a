/*
 * Runs on the Timer's thread, so it only posts a message and leaves the work to the handler.
 */
package com.cx.base.services;

import java.util.TimerTask;

/** CXActService's timer: each run asks the service's handler for a heartbeat. */
class HeartbeatTask extends TimerTask {
	private final CXActService service;

	HeartbeatTask(CXActService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.handler.sendEmptyMessage(service.heartbeatMessageId);
	}
}
