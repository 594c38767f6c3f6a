/*
 * Checks SMS reception and the default-app prompt. An SMS_DELIVER broadcast carrying a fixed PDU
 * is sent, and TableProvider's sms table is read back to show the message is stored only while the
 * app is the default SMS package. A second test checks that the compose screen offers to take the
 * role while another package holds it, and closes itself once the app holds it.
 */
package com.cx.huanji.tel.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.ui.ComposeSmsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/** A GSM deliver PDU from +31641600986: "How are you?". */
	private static final byte[] PDU = new BigInteger("0107911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
			.toByteArray();

	@Before
	public void providers() {
		TableProvider.register();
	}

	/**
	 * Returns how many rows the sms table holds after one broadcast. When there is a row, it also
	 * checks the newest one: the sender, the body, type 1 and read 0.
	 */
	private int deliver() {
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
		// The hex begins with an extra 01 byte so that BigInteger.toByteArray keeps every
		// following byte, adding no sign byte and dropping no leading zero. copyOfRange strips
		// that byte before the PDU is sent.
		intent.putExtra("pdus", new Object[] { java.util.Arrays.copyOfRange(PDU, 1, PDU.length) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		// Broadcasts are handled on the main looper, so the receiver only runs after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), new String[] { "address", "body", "type", "read" }, null, null, null);
		int count = c.getCount();
		if (c.moveToLast()) {
			assertEquals("+31641600986", c.getString(0));
			assertEquals("How are you?", c.getString(1));
			assertEquals(1, c.getInt(2));
			assertEquals(0, c.getInt(3));
		}
		c.close();
		return count;
	}

	@Test
	public void incomingSmsIsStoredOnlyWhileTheAppIsTheDefaultSmsApp() {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
		// With another package as default, nothing is stored; once the app is default, the same
		// broadcast stores exactly one row.
		assertEquals(0, deliver());
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		assertEquals(1, deliver());
	}

	@Test
	public void composeScreenAsksForTheRoleUntilTheAppHoldsIt() {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
		ComposeSmsActivity activity = Robolectric.setupActivity(ComposeSmsActivity.class);
		// The not_default_app notice is visible, and its button starts some activity to request
		// the role.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.not_default_app).getVisibility());
		activity.findViewById(R.id.change_default_app).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity() != null);

		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		// With the role held, the compose screen finishes as soon as it is set up.
		assertTrue(Robolectric.setupActivity(ComposeSmsActivity.class).isFinishing());
	}
}
