/*
 * Exports the phone's call log through the shared provider-to-XML flow by supplying its URI, five
 * columns and the matching element names. One lazily created instance is shared until destroy
 * drops it.
 */
package com.cx.huanji.tel.data.store;

import android.net.Uri;
import android.provider.CallLog.Calls;

/** 通话记录，导出成 calllog.xml：{@code <calllogs><calllog><number/><name/><date/><duration/><type/></calllog></calllogs>}。 */
public final class CallLogStore extends ProviderStore {
	private static CallLogStore instance;

	public static synchronized CallLogStore getInstance() {
		if (instance == null)
			instance = new CallLogStore();
		return instance;
	}

	private CallLogStore() {
		super("calllog.xml", "calllogs", "calllog");
	}

	/**
	 * Clears the loaded state and drops the shared instance, so the next getInstance builds a
	 * fresh one.
	 */
	public void destroy() {
		synchronized (CallLogStore.class) {
			clear();
			instance = null;
		}
	}

	@Override
	Uri uri() {
		return Calls.CONTENT_URI;
	}

	@Override
	String[] columns() {
		return new String[] { Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.DURATION, Calls.TYPE };
	}

	@Override
	String[] tags() {
		// Same order as columns: tag i names column i.
		return new String[] { "number", "name", "date", "duration", "type" };
	}
}
