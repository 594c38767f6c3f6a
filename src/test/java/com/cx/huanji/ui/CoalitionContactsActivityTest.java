/*
 * Runs the contact-merge screen under Robolectric against contacts that TableProvider.register
 * sets up before each test. The saved helper writes a contact through ContactManager and wraps it
 * as a CoalitionInfo. Each test puts two such items in a group of type 1 and passes the group as
 * the "coalition" extra. The first test merges through the screen and reads the provider's raw
 * contact and data rows back with the data helper. The second only checks what the two lists open
 * with.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.model.CoalitionInfo;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.tel.TableProvider;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.huanji.util.IconUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoalitionContactsActivityTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void providers() {
		// Runs before each test, ahead of any contact being saved or queried.
		TableProvider.register();
	}

	/**
	 * Saves one contact with the given display name, which is also the first of three name parts,
	 * an optional icon and one mobile entry per number. It then reads the highest raw contact id
	 * back as the new id. That read relies on the save adding one raw contact row with the largest
	 * id. With no numbers, the phone list stays as CacheContactItem made it.
	 */
	private CoalitionInfo saved(String name, String icon, String... numbers) throws Exception {
		CacheContactItem item = new CacheContactItem();
		item.setName(name);
		item.setNames(new String[] { name, null, null });
		item.setIcon(icon);
		for (String n : numbers) {
			item.getPhones().add(new ContactField(n, Phone.TYPE_MOBILE));
		}
		ContactManager.getInstance().save(item);
		Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] { "max(_id)" }, null, null, null);
		c.moveToFirst();
		item.id = c.getLong(0);
		c.close();
		CoalitionInfo info = new CoalitionInfo();
		info.contact = item;
		return info;
	}

	/**
	 * Collects one column from every data row of the raw contact that has the given MIME type.
	 * Photo blobs become their byte length as text, so a test can count them like the string
	 * columns. An empty list means there is no such row.
	 */
	private ArrayList<String> data(long rawId, String mimeType, String column) {
		ArrayList<String> values = new ArrayList<String>();
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { column }, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(rawId), mimeType }, null);
		while (c.moveToNext()) {
			values.add(mimeType.equals(Photo.CONTENT_ITEM_TYPE) ? String.valueOf(c.getBlob(0).length) : c.getString(0));
		}
		c.close();
		return values;
	}

	@Test
	public void sameNumberMergeKeepsChosenNameNumberAndPhotoAndDeletesTheOther() throws Exception {
		// A 4×4 bitmap gives the first contact a photo. The second has none, so a photo left after
		// the merge can only have come from the first.
		String photo = IconUtil.encode(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The same digits, written once with spaces and once without; the single-row phone list
		// asserted below shows the screen counts them as one number.
		CoalitionInfo first = saved("张三", photo, "138 0000 0001");
		CoalitionInfo second = saved("张三丰", null, "13800000001");
		CoalitionInfo group = new CoalitionInfo();
		group.type = 1;
		group.items = new ArrayList<CoalitionInfo>(Arrays.asList(first, second));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalitionContactsActivity.class)
				.putExtra("coalition", group).putExtra("flag", 204);
		// visible() attaches the window so the lists are laid out and getChildAt returns rows.
		// Idling the main looper runs what setup posted.
		ActivityController<CoalitionContactsActivity> controller = Robolectric.buildActivity(CoalitionContactsActivity.class, intent).setup().visible();
		CoalitionContactsActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		// Same number: the phone list comes first and holds the one shared number; the names below.
		ListView numbers = (ListView) activity.findViewById(R.id.gv_name);
		ListView names = (ListView) activity.findViewById(R.id.lv_number);
		assertEquals(1, numbers.getAdapter().getCount());
		assertEquals(2, names.getAdapter().getCount());
		// Row 1 is the second contact's name, so the merge should keep 张三丰.
		names.getChildAt(1).performClick();

		activity.findViewById(R.id.ch_btn_confirm).performClick();
		// The activity finishes later, so the looper is idled up to 100 times with 20 ms sleeps,
		// about two seconds, before the assert.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Only the first raw contact survives. It carries the picked name, its own spaced number
		// text and its photo.
		Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] { "_id" }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(first.contact.id, c.getLong(0));
		c.close();
		assertEquals(Arrays.asList("张三丰"), data(first.contact.id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME));
		assertEquals(Arrays.asList("138 0000 0001"), data(first.contact.id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER));
		assertEquals(1, data(first.contact.id, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO).size());
	}

	/** Type 1 whose first contact has no number list, the other no name parts: the screen opens with the one name. */
	@Test
	public void mergeOpensWithoutNumberListOrNameParts() throws Exception {
		CoalitionInfo first = saved("李四", null);
		// A null phone list and an empty name array are the edge inputs here; setup must not fail
		// on either.
		first.contact.setPhones(null);
		CoalitionInfo second = saved("李四", null, "13800000002");
		second.contact.setNames(new String[0]);
		CoalitionInfo group = new CoalitionInfo();
		group.type = 1;
		group.items = new ArrayList<CoalitionInfo>(Arrays.asList(first, second));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalitionContactsActivity.class)
				.putExtra("coalition", group).putExtra("flag", 203);
		CoalitionContactsActivity activity = Robolectric.buildActivity(CoalitionContactsActivity.class, intent).setup().get();
		assertEquals(1, ((ListView) activity.findViewById(R.id.gv_name)).getAdapter().getCount());
		// With no name parts to choose between, the second list gets no adapter at all.
		assertEquals(null, ((ListView) activity.findViewById(R.id.lv_number)).getAdapter());
	}
}
