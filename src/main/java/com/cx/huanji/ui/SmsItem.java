/*
 * Binds the telephony item to the SmsStore singleton, its tile resources, and the wait text shown
 * while loading.
 */
package com.cx.huanji.ui;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.tel.data.store.SmsStore;

/** The SMS, exported to message.xml. */
class SmsItem extends TelDataItem {
	SmsItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_sms, StringRes.ch_kind_sms, SmsStore.getInstance(), "message.xml",
				StringRes.ch_sms_send_wait);
	}
}
