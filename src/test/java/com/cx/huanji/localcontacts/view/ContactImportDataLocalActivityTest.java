/*
 * Queues two contacts through the static addContacts, then launches ContactImportDataLocalActivity
 * to write them into the contacts provider. The test waits on the activity's importing flag and
 * checks the finished title and the now-visible button bar. It then counts raw contacts, reads
 * back both phone numbers in sorted order, and taps finish.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.tel.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactImportDataLocalActivityTest {
	/**
	 * Builds a contact with one mobile number and an email derived from its name.
	 */
	private static CacheContactItem contact(String name, String number) {
		CacheContactItem item = new CacheContactItem();
		item.setName(name);
		item.getPhones().add(new ContactField(number, Phone.TYPE_MOBILE));
		item.getEmails().add(new ContactField(name + "@example.com", 1));
		return item;
	}

	@Test
	public void writesTheQueuedContactsIntoThePhone() throws Exception {
		TableProvider.register();
		ArrayList<CacheContactItem> queued = new ArrayList<CacheContactItem>();
		queued.add(contact("张三", "13800000001"));
		queued.add(contact("李四", "13900000002"));
		// The queue is filled through a static call before the activity exists.
		ContactImportDataLocalActivity.addContacts(queued);

		ContactImportDataLocalActivity activity = Robolectric.buildActivity(ContactImportDataLocalActivity.class).setup().get();
		// Polls up to 300 times while importing stays true, sleeping 10 ms and idling the main
		// looper each time, about 3 s at most.
		for (int i = 0; i < 300 && activity.importing; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.transport_type_importfinish), ((TextView) activity.findViewById(R.id.tv_item_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_btn).getVisibility());

		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Exactly two raw contacts, one per queued item.
		Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] { "_id" }, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
		// Phone rows are sorted by DATA1, so the two numbers come back in ascending order whatever
		// order they were written in.
		c = resolver.query(Data.CONTENT_URI, new String[] { Data.DATA1 }, Data.MIMETYPE + "=?", new String[] { Phone.CONTENT_ITEM_TYPE }, Data.DATA1);
		assertTrue(c.moveToFirst());
		assertEquals("13800000001", c.getString(0));
		assertTrue(c.moveToNext());
		assertEquals("13900000002", c.getString(0));
		c.close();

		activity.findViewById(R.id.btn_finish).performClick();
		assertTrue(activity.isFinishing());
	}
}
