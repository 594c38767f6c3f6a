/*
 * Checks the pre-download switch on the settings screen. Each tap flips the "down" value in the
 * itcast preferences. While the value is 2, a power-connected broadcast starts no service.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cx.huanji.R;
import com.cx.huanji.chackupdate.PowerAndNetConnectConnectionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent powerConnected() {
		// Drains the services started earlier so that the result below reflects only the receiver.
		while (shadowOf(app).getNextStartedService() != null) {
			// the services the app started itself
		}
		new PowerAndNetConnectConnectionReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
		// Returns null when the receiver started nothing.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void preDownloadToggleIsObeyedOnPowerConnected() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		activity.findViewById(R.id.self_tab_3).performClick();
		// The default 1 differs from the expected 2, so the assert proves a write happened; the
		// check after the second tap uses default 2 the same way.
		assertEquals(2, app.getSharedPreferences("itcast", 0).getInt("down", 1));
		assertNull(powerConnected());

		activity.findViewById(R.id.self_tab_3).performClick();
		assertEquals(1, app.getSharedPreferences("itcast", 0).getInt("down", 2));
	}
}
