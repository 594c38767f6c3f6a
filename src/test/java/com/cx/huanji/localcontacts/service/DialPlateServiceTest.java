/*
 * Checks that starting DialPlateService rewrites a call log entry's cached name from the matching
 * contact. It inserts a phone row with a plain number, and a call with the same digits spaced out
 * and a stale cached name. The service is created and started once, and the test polls the call
 * log until the name matches.
 */
package com.cx.huanji.localcontacts.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cx.huanji.tel.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialPlateServiceTest {
	@Test
	public void eachStartGivesTheCallLogTheContactsNames() throws Exception {
		TableProvider.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues phone = new ContentValues();
		phone.put(Phone.NUMBER, "13800000001");
		phone.put(Phone.DISPLAY_NAME, "张三");
		resolver.insert(Phone.CONTENT_URI, phone);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "138 0000 0001");
		call.put(CallLog.Calls.CACHED_NAME, "旧名字");
		resolver.insert(CallLog.Calls.CONTENT_URI, call);

		Robolectric.buildService(DialPlateService.class).create().startCommand(0, 1);
		String name = null;
		// Up to 200 rounds of a 10 ms sleep and a main-looper idle, re-querying the first call row
		// each time, so the update may arrive after startCommand returns.
		for (int i = 0; i < 200 && !"张三".equals(name); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.CACHED_NAME }, null, null, null);
			c.moveToFirst();
			name = c.getString(0);
			c.close();
		}
		assertEquals("张三", name);
	}
}
