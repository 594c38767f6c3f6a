/*
 * Exports contacts by reading one row per phone number, sorted by contact id, and folding
 * consecutive rows of one contact into a single element. Importing reads those elements back and
 * saves each one as a contact through ContactManager. Element names follow the columns, but the id
 * column is never written.
 */
package com.cx.huanji.tel.data.store;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.tel.manager.ContactManager;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.util.List;
import java.util.Map;

import java.io.IOException;

/** 通讯录，导出成 contactinfo.xml：{@code <contacts><contact><name/><phone/>...</contact></contacts>}，一人多个号码时多个 phone。 */
public final class ContactStore extends ProviderStore {
	private static ContactStore instance;

	public static synchronized ContactStore getInstance() {
		if (instance == null)
			instance = new ContactStore();
		return instance;
	}

	private ContactStore() {
		super("contactinfo.xml", "contacts", "contact");
	}

	public void destroy() {
		synchronized (ContactStore.class) {
			clear();
			instance = null;
		}
	}

	@Override
	Uri uri() {
		return Phone.CONTENT_URI;
	}

	@Override
	String[] columns() {
		return new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
	}

	@Override
	String[] tags() {
		return new String[] { "id", "name", "phone" };
	}

	@Override
	String sortOrder() {
		// Sorting by contact id keeps one contact's rows next to each other, which writeItems
		// relies on.
		return Phone.CONTACT_ID;
	}

	/** 按联系人合并号码行：同一 contact_id 的连续行是一个联系人。 */
	@Override
	int writeItems(Cursor cursor, XmlSerializer xml) throws IOException {
		int count = 0;
		long current = -1;
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			// A new element starts on the first row or whenever the id changes; e.g. rows
			// (5,A,111),(5,A,222),(7,B,333) give two elements, A with phones 111 and 222, then B
			// with 333.
			if (count == 0 || id != current) {
				if (count > 0)
					xml.endTag(null, itemTag);
				xml.startTag(null, itemTag);
				// Writes from column 1, so name and phone, skipping the id.
				writeColumns(cursor, xml, 1);
				current = id;
				count++;
			} else {
				// Later rows of the same contact add only the phone in column 2.
				writeColumns(cursor, xml, 2);
			}
		}
		if (count > 0)
			xml.endTag(null, itemTag);
		return count;
	}

	/** 每个联系人（名字和各个号码）存进通讯录。 */
	@Override
	public int importFile(File file) throws IOException, XmlPullParserException {
		List<Map<String, List<String>>> items = parse(file);
		for (Map<String, List<String>> item : items) {
			CacheContactItem contact = new CacheContactItem();
			// Only the first name element is used; the names array makes ContactManager set given
			// and family name to null.
			String name = item.containsKey("name") ? item.get("name").get(0) : null;
			contact.setName(name);
			contact.setNames(new String[] { name, null, null });
			if (item.containsKey("phone"))
				for (String number : item.get("phone"))
					contact.getPhones().add(new ContactField(number, Phone.TYPE_MOBILE));
			// A failing save stops the import and is rethrown as IOException; contacts saved
			// before it stay.
			try {
				ContactManager.getInstance().save(contact);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		return items.size();
	}
}
