/*
 * Exports the SMS provider's address, body, date, type and read columns as one message element per
 * row through the shared flow. Import writes them back with one insert each. A single lazily
 * created instance is shared until destroy drops it.
 */
package com.cx.huanji.tel.data.store;

import android.net.Uri;
import android.provider.Telephony.Sms;

/** 短信，导出成 message.xml：{@code <messages><message><address/><body/><date/><type/><read/></message></messages>}。 */
public final class SmsStore extends ProviderStore {
	private static SmsStore instance;

	public static synchronized SmsStore getInstance() {
		if (instance == null)
			instance = new SmsStore();
		return instance;
	}

	private SmsStore() {
		super("message.xml", "messages", "message");
	}

	public void destroy() {
		synchronized (SmsStore.class) {
			clear();
			instance = null;
		}
	}

	@Override
	Uri uri() {
		return Sms.CONTENT_URI;
	}

	@Override
	String[] columns() {
		return new String[] { Sms.ADDRESS, Sms.BODY, Sms.DATE, Sms.TYPE, Sms.READ };
	}

	@Override
	String[] tags() {
		return new String[] { "address", "body", "date", "type", "read" };
	}
}
