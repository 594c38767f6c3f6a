/*
 * Handles upload messages and ignores any other message code.
 */
package com.cx.base.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cx.tools.upload.LogUploadManager;

/** CXLogService's handler: uploads the waiting statistics. */
class LogHandler extends Handler {
	private final CXLogService service;

	LogHandler(CXLogService service) {
		// Bound to the main looper, so messages posted from timer threads run their uploads on the
		// main thread.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == service.logMessageId)
			LogUploadManager.getInstance().upload(service.getApplicationContext());
	}
}
