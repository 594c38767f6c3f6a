/*
 * Feeds the contacts into the shared TelDataItem flow with their tile icon, title, store, export
 * file name and waiting text.
 */
package com.cx.huanji.ui;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.tel.data.store.ContactStore;

/** The contacts, exported to contactinfo.xml. */
class ContactItem extends TelDataItem {
	ContactItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_phonebook, StringRes.ch_kind_contact, ContactStore.getInstance(),
				"contactinfo.xml", StringRes.ch_contact_send_wait);
	}
}
