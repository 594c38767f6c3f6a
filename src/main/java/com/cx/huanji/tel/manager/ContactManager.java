package com.cx.huanji.tel.manager;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.tel.entity.ContactInfo;
import com.cx.module.photo.MyApplication;

import java.util.ArrayList;

/** 本机通讯录：按号码查联系人，写入、改写和删除联系人 */
public class ContactManager {
	private static ContactManager instance;

	public static synchronized ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	private static ContentResolver resolver() {
		return MyApplication.appContext.getContentResolver();
	}

	/** 没有这个号码的联系人时为 null */
	public ContactInfo findByNumber(String number) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = resolver().query(uri, new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ContactInfo info = new ContactInfo();
			info.id = c.getLong(0);
			info.name = c.getString(1);
			info.number = number;
			return info;
		} finally {
			c.close();
		}
	}

	/**
	 * 新联系人（id 为 0）写入全部字段；已有的联系人改写名字、号码和头像。
	 */
	public void save(CacheContactItem item) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		boolean isNew = item.id == 0;
		if (isNew) {
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
		} else {
			ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
					.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?,?)", new String[] {
							String.valueOf(item.id), StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
							Photo.CONTENT_ITEM_TYPE }).build());
		}
		String[] names = item.getNames();
		ContentProviderOperation.Builder name = data(item, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, names != null && names[0] != null ? names[0] : item.getName());
		if (names != null && names.length > 2) {
			name.withValue(StructuredName.GIVEN_NAME, names[1]).withValue(StructuredName.FAMILY_NAME, names[2]);
		}
		ops.add(name.build());
		for (ContactField f : item.getPhones()) {
			ops.add(data(item, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, f.getValue()).withValue(Phone.TYPE, f.getType()).build());
		}
		if (item.getIcon() != null) {
			ops.add(data(item, Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, Base64.decode(item.getIcon(), Base64.DEFAULT)).build());
		}
		if (isNew) {
			add(ops, item, item.getEmails(), Email.CONTENT_ITEM_TYPE);
			add(ops, item, item.getIms(), Im.CONTENT_ITEM_TYPE);
			add(ops, item, item.getNicknames(), Nickname.CONTENT_ITEM_TYPE);
			add(ops, item, item.getWebsites(), Website.CONTENT_ITEM_TYPE);
			add(ops, item, item.getAddresses(), StructuredPostal.CONTENT_ITEM_TYPE);
		}
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	public void delete(long rawContactId) {
		resolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=?", new String[] { String.valueOf(rawContactId) });
	}

	private static void add(ArrayList<ContentProviderOperation> ops, CacheContactItem item, ArrayList<ContactField> fields, String mimeType) {
		for (ContactField f : fields) {
			ops.add(data(item, mimeType).withValue(Data.DATA1, f.getValue()).withValue(Data.DATA2, f.getType()).build());
		}
	}

	/** 新联系人的数据行指向本批第一步插入的 raw contact */
	private static ContentProviderOperation.Builder data(CacheContactItem item, String mimeType) {
		ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI).withValue(Data.MIMETYPE, mimeType);
		return item.id == 0 ? b.withValueBackReference(Data.RAW_CONTACT_ID, 0) : b.withValue(Data.RAW_CONTACT_ID, item.id);
	}
}
