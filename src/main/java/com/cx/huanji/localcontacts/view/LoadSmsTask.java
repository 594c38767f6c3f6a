/*
 * Builds the SMS screen's groups on a background thread. It collects the ids of messages already
 * picked and folds all messages into one SmsItem per thread. It then splits the threads into
 * personal and service groups and passes the map to the screen.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cx.huanji.R;
import com.cx.huanji.tel.data.SmsRepository;
import com.cx.huanji.tel.entity.SmsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/** 读短信库，按会话汇总，再按个人号码 / 服务号码分组；记下的勾选还原到各会话 */
final class LoadSmsTask extends AsyncTask<Void, Void, Map> {
	private final GroupSMS activity;
	private final Context context;

	LoadSmsTask(GroupSMS activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/** 106 开头或五位以内的号码算服务号码 */
	static int groupTypeOf(String address) {
		// The +86 prefix is stripped before testing. A null address counts as empty and so as
		// service; an 11-digit number not starting with 106 is personal (0).
		String a = address == null ? "" : address.replace("+86", "");
		return a.startsWith("106") || a.length() <= 5 ? 1 : 0;
	}

	@Override
	protected Map doInBackground(Void... params) {
		// These are the ids matching the saved thread or message selection; querySaved gives null
		// when nothing is saved.
		HashSet<Integer> saved = new HashSet<Integer>();
		Cursor c = SmsRepository.querySaved(context.getContentResolver(), new String[] { "_id" });
		if (c != null) {
			while (c.moveToNext()) {
				saved.add(c.getInt(0));
			}
			c.close();
		}
		LinkedHashMap<Integer, SmsItem> threads = new LinkedHashMap<Integer, SmsItem>();
		c = context.getContentResolver().query(SmsRepository.SMS,
				new String[] { "_id", "thread_id", "address", "date" }, null, null, "date desc");
		if (c != null) {
			while (c.moveToNext()) {
				// Rows come newest first, so the first row of a thread sets its address and date,
				// and later rows only add to count.
				SmsItem item = threads.get(c.getInt(1));
				if (item == null) {
					item = new SmsItem();
					item.threadId = c.getInt(1);
					item.address = c.getString(2);
					item.date = c.getLong(3);
					item.groupType = groupTypeOf(item.address);
					item.selectedIds = new ArrayList<Integer>();
					threads.put(item.threadId, item);
				}
				item.count++;
				// Restores single-message picks by keeping the ids of this thread's saved
				// messages.
				if (saved.contains(c.getInt(0))) {
					item.selectedIds.add(c.getInt(0));
				}
			}
			c.close();
		}
		String[] names = { context.getString(R.string.tel_sms_personal), context.getString(R.string.tel_sms_service) };
		LinkedHashMap<String, ArrayList<SmsItem>> groups = new LinkedHashMap<String, ArrayList<SmsItem>>();
		for (SmsItem item : threads.values()) {
			// groupType is 0 or 1, indexing the personal or service name; each group keeps the
			// order in which its first thread appeared.
			ArrayList<SmsItem> list = groups.get(names[item.groupType]);
			if (list == null) {
				list = new ArrayList<SmsItem>();
				groups.put(names[item.groupType], list);
			}
			list.add(item);
		}
		return groups;
	}

	@Override
	protected void onPostExecute(Map result) {
		activity.loadGroups(result);
	}
}
