/*
 * Tests the grouped SMS screen, GroupSMS, against TableProvider's in-memory sms table. Before each
 * test, three messages are seeded in two threads. The screen is opened, and the test waits until
 * its adapter exists. The first test ticks a whole thread, deletes it, and checks both the result
 * intent and what is left in the table. The second test follows a thread into
 * ReceiveSMSInBoxForReceiveActivity, ticks single messages there, and feeds that screen's result
 * back to GroupSMS as a partial selection.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cx.huanji.R;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.tel.data.SmsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GroupSMSTest {
	/**
	 * Shared by seeding, counting and the screens under test. It only reaches TableProvider after
	 * register has run.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void twoThreads() {
		// Registration has to come before the inserts, or the sms authority has no provider to
		// store them. The seed puts two messages in thread 1 from one number and one message in
		// thread 2, which the tests later count as 2 groups, a tick label of [2] and 3 messages in
		// all.
		TableProvider.register();
		sms(1, "13800000001", "晚上吃饭吗", 1000);
		sms(1, "13800000001", "好的", 2000);
		sms(2, "10690000", "验证码 1234", 3000);
	}

	/**
	 * TableProvider adds each column the first time it is written, so these five keys define the
	 * sms table. Every row is stored with type 1.
	 */
	private void sms(int thread, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("thread_id", thread);
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("type", 1);
		resolver.insert(SmsRepository.SMS, v);
	}

	/**
	 * Polls up to 200 times, 10 ms apart, about 2 s in all. Each round idles the main looper so
	 * results posted by background work are handled. If the condition never holds, the final
	 * assert fails the test.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * A non-null mSmsAdapter is the sign that the screen has finished loading the threads.
	 */
	private GroupSMS open() throws Exception {
		final GroupSMS activity = Robolectric.buildActivity(GroupSMS.class).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.mSmsAdapter != null;
			}
		});
		return activity;
	}

	/**
	 * Counts every row in the sms table through the provider, including rows the screen has not
	 * deleted yet.
	 */
	private int count() {
		Cursor c = resolver.query(SmsRepository.SMS, new String[] { "_id" }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void tickedThreadIsDeletedAndTheUntickedCountReturned() throws Exception {
		GroupSMS activity = open();
		// The seed yields two groups, and only one of them carries the personal title. Its index
		// is looked up because the order is not fixed.
		assertEquals(2, activity.mSmsAdapter.getGroupCount());
		// The personal group holds the one conversation with two messages: tick it.
		int personal = activity.mGroup.get(0).name.equals(activity.getString(R.string.tel_sms_personal)) ? 0 : 1;
		// Builds the first child row of the personal group, which is thread 1. Ticking it counts
		// both of that thread's messages, hence the [2] suffix on the delete button.
		View row = activity.mSmsAdapter.getChildView(personal, 0, true, null, activity.listView);
		row.findViewById(R.id.row_check).performClick();
		assertTrue(((android.widget.Button) activity.findViewById(R.id.delete)).getText().toString().endsWith("[2]"));

		// The result comes back at once: itemchosecount 0, and allcount 1 for the message left
		// unticked. The rows themselves disappear later, so the table is polled until one remains.
		activity.findViewById(R.id.delete).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(0, shadow.getResultIntent().getIntExtra("itemchosecount", -1));
		assertEquals(1, shadow.getResultIntent().getIntExtra("allcount", -1));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return count() == 1;
			}
		});
	}

	@Test
	public void messagesPickedInTheThreadScreenComeBackAsAPartialSelection() throws Exception {
		GroupSMS activity = open();
		int personal = activity.mGroup.get(0).name.equals(activity.getString(R.string.tel_sms_personal)) ? 0 : 1;
		// The group must be expanded before its child has a flat list position, and idling lets
		// the expansion take effect.
		activity.listView.expandGroup(personal);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the thread row starts the thread screen for a result, carrying thread_Id 1.
		activity.listView.performItemClick(null, activity.listView.getFlatListPosition(
				android.widget.ExpandableListView.getPackedPositionForChild(personal, 0)), 0);
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(1, opened.getIntExtra("thread_Id", -1));

		// The thread screen is built from exactly the intent GroupSMS sent, so it shows thread 1's
		// two messages.
		ReceiveSMSInBoxForReceiveActivity thread = Robolectric.buildActivity(ReceiveSMSInBoxForReceiveActivity.class, opened).setup().get();
		ListView messages = (ListView) thread.findViewById(R.id.message_list);
		assertEquals(2, messages.getAdapter().getCount());
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.row_check).performClick();
		// The delete_sms button returns the ticked message ids in select_ids, here only the first
		// row's id.
		thread.findViewById(R.id.delete_sms).performClick();
		Intent back = shadowOf(thread).getResultIntent();
		assertEquals(1, back.getIntegerArrayListExtra("select_ids").size());

		// Handing the result back to GroupSMS turns the thread into a partial selection, so the
		// label shows [1]. Pressing back then reports 3 in allcount, the number of seeded
		// messages.
		shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, back);
		assertTrue(((android.widget.Button) activity.findViewById(R.id.delete)).getText().toString().endsWith("[1]"));
		activity.findViewById(R.id.iv_back).performClick();
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("allcount", -1));

		// Opened with the whole thread ticked, one row unticked: no longer the whole thread.
		thread = Robolectric.buildActivity(ReceiveSMSInBoxForReceiveActivity.class, opened.putExtra("isChecked", true)).setup().get();
		messages = (ListView) thread.findViewById(R.id.message_list);
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.row_check).performClick();
		thread.findViewById(R.id.delete_sms).performClick();
		back = shadowOf(thread).getResultIntent();
		assertEquals(1, back.getIntegerArrayListExtra("select_ids").size());
		assertFalse(back.getBooleanExtra("isChecked", true));
	}
}
