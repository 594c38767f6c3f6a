/*
 * Eager singleton. check passes a made-up power-connected intent to the power and network receiver
 * when the device is already plugged in.
 */
package com.cx.huanji.chackupdate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * At start, the phone may already be charging: the power broadcast came before the process, so the
 * background download is checked once here as if the power had just been connected.
 */
public final class UpdateChecker {
	private static final UpdateChecker instance = new UpdateChecker();

	public static UpdateChecker getInstance() {
		return instance;
	}

	public void check(Context context) {
		// A null receiver registers nothing and only returns the last sticky battery broadcast,
		// which may be null.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// EXTRA_PLUGGED is 0 on battery and nonzero for any power source, so any charger leads to
		// the same handling as a real power-connected broadcast.
		if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
			new PowerAndNetConnectConnectionReceiver().onReceive(context, new Intent(Intent.ACTION_POWER_CONNECTED));
	}
}
