/*
 * Runs heartbeats on the main thread for the messages that HeartbeatTask posts.
 */
package com.cx.base.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** CXActService's handler: sends the heartbeat through the service's helper. */
class ServiceHandler extends Handler {
	private final CXActService service;

	ServiceHandler(CXActService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skips the heartbeat while the service's helper is null.
		if (msg.what == service.heartbeatMessageId && service.helper != null)
			service.helper.sendHeartbeat();
	}
}
