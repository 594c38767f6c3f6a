/*
 * Opens ContactDetailActivity with a CacheContactItem in the "CacheContactItem" extra, holding a
 * name, two phones and one email. It checks the name view and the list rows. The list must put a
 * header row before each kind's values: phones first in the order added, then the email.
 */
package com.cx.huanji.localcontacts.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
	@Test
	public void showsEachKindUnderItsHeader() {
		CacheContactItem contact = new CacheContactItem();
		contact.setName("李四");
		contact.getPhones().add(new ContactField("13900000003", 2));
		contact.getPhones().add(new ContactField("010-12345678", 1));
		contact.getEmails().add(new ContactField("lisi@example.com", 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
				.putExtra("CacheContactItem", contact).putExtra("random", R.drawable.ic_launcher);
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

		assertEquals("李四", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.contact_detail_list);
		String[] rows = { "电话", "13900000003", "010-12345678", "邮箱", "lisi@example.com" };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			// Every row view, header or value, is expected to be a TextView itself.
			assertEquals(rows[i], ((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
	}
}
