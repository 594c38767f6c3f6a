/*
 * Counts call log rows by querying only the id column and reading the cursor size; a null cursor
 * counts as zero.
 */
package com.cx.huanji.tel.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/** 本机通话记录 */
public final class CallLogDao {
	public static int getCount(Context context) {
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, null, null, null);
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}
}
