/*
 * Reads the SMS table at SmsRepository.SMS in two ways: a row count taken from an id-only query,
 * and one thread's messages mapped to SmsRecord. A null cursor yields zero or an empty list.
 */
package com.cx.huanji.tel.query;

import android.content.Context;
import android.database.Cursor;

import com.cx.huanji.model.SmsRecord;
import com.cx.huanji.tel.data.SmsRepository;

import java.util.ArrayList;

/** 读本机短信库 */
public final class SmsQuery {
	public static int getSmsCount(Context context) {
		Cursor c = context.getContentResolver().query(SmsRepository.SMS, new String[] { "_id" }, null, null, null);
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	/** 一个会话的短信，按时间先后 */
	public static ArrayList getSmsList(Context context, int threadId) {
		ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
		Cursor c = context.getContentResolver().query(SmsRepository.SMS,
				new String[] { "_id", "address", "date", "body", "type" }, "thread_id=?",
				new String[] { String.valueOf(threadId) }, "date asc");
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			// Columns are read by position, so this order must match the projection; date and type
			// are passed as strings.
			list.add(new SmsRecord(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		}
		c.close();
		return list;
	}
}
