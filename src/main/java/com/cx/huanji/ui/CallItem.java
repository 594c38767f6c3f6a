/*
 * Feeds the call log into the shared TelDataItem flow with its tile icon, title, store, export
 * file name and waiting text.
 */
package com.cx.huanji.ui;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.tel.data.store.CallLogStore;

/** The call log, exported to calllog.xml. */
class CallItem extends TelDataItem {
	CallItem(ChooseInterfaceActivity activity) {
		super(activity, DrawableRes.btn_callrecords, StringRes.ch_kind_calllog, CallLogStore.getInstance(),
				"calllog.xml", StringRes.ch_call_send_wait);
	}
}
