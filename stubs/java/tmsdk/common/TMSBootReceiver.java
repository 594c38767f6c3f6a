/*
 * Stand-in for the security SDK's boot receiver (the SDK itself is not served): on boot it hands the
 * broadcast to doOnRecv, which the app's subclass extends. It scans nothing.
 */
package tmsdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class TMSBootReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		doOnRecv(context, intent);
	}

	public void doOnRecv(Context context, Intent intent) {
	}
}
