/*
 * Reads the phone's call log newest first on a background thread and buckets the rows by calendar
 * day. A LinkedHashMap keeps the days in newest-first order. Rows whose ids DeletedRecords holds
 * are flagged, and the map is handed to the call log screen.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.cx.huanji.tel.entity.CallLogRecord;
import com.cx.huanji.tel.entity.RecordAction;
import com.cx.huanji.tel.manager.DeletedRecords;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** 读通话记录，按日期（yyyy-MM-dd）分组；记下要删的记录标为 DEL */
final class LoadCallLogTask extends AsyncTask<Void, Void, Map> {
	private final GroupContactsRecord activity;
	private final Context context;

	LoadCallLogTask(GroupContactsRecord activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Map doInBackground(Void... params) {
		// The ids are copied into a HashSet, so each row's lookup is a hash check.
		Set<Integer> deleted = new HashSet<Integer>(DeletedRecords.getIds());
		// The key uses the default locale and time zone, so a call near midnight falls on the
		// local day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		LinkedHashMap<String, List<CallLogRecord>> groups = new LinkedHashMap<String, List<CallLogRecord>>();
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID,
				CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION },
				null, null, CallLog.Calls.DATE + " desc");
		// If the provider returns no cursor, the result is an empty map, which the screen still
		// receives.
		if (c == null) {
			return groups;
		}
		while (c.moveToNext()) {
			CallLogRecord r = new CallLogRecord();
			r.id = c.getInt(0);
			r.number = c.getString(1);
			r.name = c.getString(2);
			r.date = c.getLong(3);
			r.type = c.getInt(4);
			r.duration = c.getLong(5);
			String key = day.format(r.date);
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<CallLogRecord>());
			}
			// groupId is the 1-based position of the row's day: rows of the first day seen get 1,
			// and rows of the next day get 2.
			r.groupId = groups.size();
			r.action = deleted.contains(r.id) ? RecordAction.DEL.getValue() : RecordAction.NONE.getValue();
			groups.get(key).add(r);
		}
		c.close();
		return groups;
	}

	@Override
	protected void onPostExecute(Map result) {
		activity.loadGroups(result);
	}
}
