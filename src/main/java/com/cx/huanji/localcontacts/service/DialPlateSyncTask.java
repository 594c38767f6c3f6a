/*
 * Walks every call log entry in the background and rewrites its cached name whenever
 * ContactManager knows a different name for that number.
 */
package com.cx.huanji.localcontacts.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.cx.huanji.tel.manager.ContactManager;

/** 拨号盘：通话记录里存的名字跟上通讯录（在读入任务之后运行） */
final class DialPlateSyncTask extends AsyncTask<Void, Void, Void> {
	private final Context context;

	DialPlateSyncTask(DialPlateService service, Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME }, null, null, null);
		// A null cursor ends the task without doing anything.
		if (c == null) {
			return null;
		}
		while (c.moveToNext()) {
			String name = ContactManager.getInstance().nameOf(c.getString(1));
			// Only changed names are written, and a number that ContactManager does not know
			// (null) leaves its entry untouched. Each update targets one row by its id.
			if (name != null && !name.equals(c.getString(2))) {
				ContentValues v = new ContentValues();
				v.put(CallLog.Calls.CACHED_NAME, name);
				context.getContentResolver().update(CallLog.Calls.CONTENT_URI, v, CallLog.Calls._ID + "=?", new String[] { c.getString(0) });
			}
		}
		c.close();
		return null;
	}
}
