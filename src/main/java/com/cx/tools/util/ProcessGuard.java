/*
 * Sets one repeating alarm for each statistics service; each alarm sends a start request for its
 * service.
 */
package com.cx.tools.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cx.base.services.CXActService;
import com.cx.base.services.CXLogService;

/** Keeps the statistics services going: starts them again every 15 minutes should the system stop them. */
public final class ProcessGuard {
	private static final long PERIOD = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	public static void start(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Class<?>[] services = { CXActService.class, CXLogService.class };
		for (int i = 0; i < services.length; i++) {
			// Request code i keeps one PendingIntent per service, and FLAG_UPDATE_CURRENT reuses
			// it, so calling start again replaces the alarm instead of adding a second one.
			PendingIntent pi = PendingIntent.getService(context, i, new Intent(context, services[i]),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// ELAPSED_REALTIME does not wake the device. The first start comes one period from
			// now, and inexact timing lets the system batch it with other alarms.
			am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, android.os.SystemClock.elapsedRealtime() + PERIOD,
					PERIOD, pi);
		}
	}
}
