/*
 * Checks that a DigitalClock attached to an activity shows the current time as HH:mm, and that it
 * writes its text again after the main looper advances by one second.
 */
package com.cx.launcher.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockTest {
	@Test
	public void showsTheTimeIn24HoursAndKeepsTicking() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		DigitalClock clock = new DigitalClock(activity);
		activity.setContentView(clock);
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock.getText().toString());
		// Blanking the text first means the second assertion passes only if the clock itself
		// rewrote the text during the idled second.
		clock.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock.getText().toString());
	}
}
