/*
 * Holds a context and, on start, asks the system to start the heartbeat service and then the log
 * service.
 */
package com.cx.tools.launcher;

import android.content.Context;
import android.content.Intent;

import com.cx.base.services.CXActService;
import com.cx.base.services.CXLogService;

/** Starts the statistics services of the main process: the heartbeat and the statistics upload. */
public class SdkLauncher {
	private final Context context;

	public SdkLauncher(Context context) {
		this.context = context;
	}

	/**
	 * Each call sends both start requests again; a service that is already running just gets
	 * another start command.
	 */
	public void start() {
		context.startService(new Intent(context, CXActService.class));
		context.startService(new Intent(context, CXLogService.class));
	}
}
