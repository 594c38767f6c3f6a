/*
 * Broadcast receiver that starts or stops PreDownloadService in response to power and connectivity
 * events, and records in a static flag whether the charger is connected. A restricted network
 * stops the service before anything else is checked, and a power disconnect also stops it.
 * Otherwise, a power connect or a connectivity change starts the service when the stored "down"
 * setting is 1 and downloading is allowed.
 */
package com.cx.huanji.chackupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cx.base.util.PreferenceStore;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

public class PowerAndNetConnectConnectionReceiver extends BroadcastReceiver {

	private static String TAG = "PowerConnectionReceiver";
	public static boolean powerConnected = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, "onReceive"+intent.getAction());
		if (NetworkUtil.isDownloadRestricted(context)) {
			context.stopService(new Intent(context.getApplicationContext(),PreDownloadService.class));
			return;
		}

		String action = intent.getAction();
		if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			context.stopService(new Intent(context.getApplicationContext(),PreDownloadService.class));
			powerConnected = false;
			
		} else {
			if(Intent.ACTION_POWER_CONNECTED.equals(action)){
				powerConnected = true;
			}
			
			PreferenceStore instance = PreferenceStore.getInstance(context
					.getApplicationContext());
			// The setting defaults to 1, so pre-download stays on until some other value is
			// stored.
			int downConfig = instance.getInt(
					"itcast", "down", 1);
			if (downConfig == 1
					&& (action.equals(Intent.ACTION_POWER_CONNECTED) || action
							.equals("android.net.conn.CONNECTIVITY_CHANGE"))
					&& (NetworkUtil.isDownloadAllowed(context))) {
				context.startService(new Intent(context.getApplicationContext(),PreDownloadService.class));
			}
		}
	}
}
