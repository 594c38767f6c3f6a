/*
 * Seeds three incoming calls, two on one day and one a day earlier, and opens GroupContactsRecord,
 * which groups the call log by day. Once its groupAdapter is set, the test ticks the newest day's
 * group checkbox and checks that the delete button shows a count of 2. It then deletes and expects
 * RESULT_OK with allcount 1, leaving only the older call in the log.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.Button;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupContactsRecordTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Inserts one 30-second incoming call with a null cached name.
	 */
	private void call(String number, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		v.put(CallLog.Calls.DURATION, 30);
		v.putNull(CallLog.Calls.CACHED_NAME);
		resolver.insert(CallLog.Calls.CONTENT_URI, v);
	}

	private int count() {
		Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "_id" }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void tickedDayIsDeletedAndTheRestReturnedAsTheCount() throws Exception {
		TableProvider.register();
		// Milliseconds per day. Two calls fall 1 s apart just after day 100, and the third lies
		// exactly one day before the first.
		long day = 24L * 3600 * 1000;
		call("13800000001", 100 * day + 1000);
		call("13800000002", 100 * day + 2000);
		call("13800000003", 99 * day + 1000);

		GroupContactsRecord activity = Robolectric.buildActivity(GroupContactsRecord.class).setup().get();
		// Polls up to 200 times, sleeping 10 ms and idling the main looper, until the activity has
		// set groupAdapter.
		for (int i = 0; i < 200 && activity.groupAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, activity.groupAdapter.getGroupCount());
		assertEquals(2, activity.groupAdapter.getChildrenCount(0));
		// Newest day first: tick the whole day.
		activity.groupAdapter.getGroupView(0, false, null, activity.listView).findViewById(R.id.row_check).performClick();
		// Ticking the group ticks both of its calls, shown as [2] at the end of the button text.
		assertTrue(((Button) activity.findViewById(R.id.delete)).getText().toString().endsWith("[2]"));

		activity.findViewById(R.id.delete).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// allcount is the number of calls left after the delete: 3 minus 2 leaves 1.
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("allcount", -1));
		// The provider is polled, up to 200 times with 10 ms sleeps, until one row remains,
		// instead of being read once right away.
		for (int i = 0; i < 200 && count() != 1; i++) {
			Thread.sleep(10);
		}
		Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER }, null, null, null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("13800000003", c.getString(0));
		c.close();
	}
}
