/*
 * Stand-in for the security SDK's service (the SDK itself is not served): a plain started service that
 * lets the app's subclass run; it binds nothing and stops no threats.
 */
package tmsdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TMSService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
