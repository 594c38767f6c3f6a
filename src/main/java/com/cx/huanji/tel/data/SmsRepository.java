package com.cx.huanji.tel.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cx.huanji.tel.entity.SmsItem;
import com.cx.module.photo.MyApplication;

import java.util.ArrayList;

/** 手机短信库：一个会话的短信、按记下的勾选查找和删除 */
public final class SmsRepository {
	public static final Uri SMS = Uri.parse("content://sms/");

	/** 会话里的短信，按时间先后 */
	public static ArrayList getSmsList(int threadId, String address) {
		ArrayList<SmsItem> list = new ArrayList<SmsItem>();
		Cursor c = MyApplication.appContext.getContentResolver().query(SMS,
				new String[] { "_id", "address", "date", "body", "type" }, "thread_id=?",
				new String[] { String.valueOf(threadId) }, "date asc");
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			SmsItem item = new SmsItem();
			item.threadId = threadId;
			item.smsId = c.getInt(0);
			// A row without an address takes the address passed in.
			item.address = c.getString(1) == null ? address : c.getString(1);
			item.date = c.getLong(2);
			item.body = c.getString(3);
			item.type = c.getInt(4);
			list.add(item);
		}
		c.close();
		return list;
	}

	/** 记下的勾选里还在短信库里的条数 */
	public static int getCheckedCount() {
		Cursor c = querySaved(MyApplication.appContext.getContentResolver(), new String[] { "_id" });
		if (c == null) {
			return 0;
		}
		// getCount gives the row count without moving through the cursor.
		int count = c.getCount();
		c.close();
		return count;
	}

	/** 删掉记下的勾选，返回删除的条数 */
	public static int deleteSaved(ContentResolver resolver) {
		String[] where = savedSelection();
		return where == null ? 0 : resolver.delete(SMS, where[0], args(where));
	}

	public static Cursor querySaved(ContentResolver resolver, String[] projection) {
		String[] where = savedSelection();
		return where == null ? null : resolver.query(SMS, projection, where[0], args(where), null);
	}

	/** [条件, 参数...]：thread_id IN (?..) OR _id IN (?..)；什么都没记下时为 null */
	private static String[] savedSelection() {
		String threads;
		String ids;
		// Both lists are read under the same lock, so they are taken together.
		synchronized (SmsSaver.class) {
			threads = SmsSaver.threadIds;
			ids = SmsSaver.smsIds;
		}
		ArrayList<String> parts = new ArrayList<String>();
		ArrayList<String> args = new ArrayList<String>();
		inClause("thread_id", threads, parts, args);
		inClause("_id", ids, parts, args);
		if (parts.isEmpty()) {
			return null;
		}
		// The clause goes in front of the arguments. For example, threads "5,7" and ids "12" give
		// "thread_id IN (?,?) OR _id IN (?)" with arguments 5, 7 and 12.
		args.add(0, TextUtils.join(" OR ", parts));
		return args.toArray(new String[args.size()]);
	}

	private static void inClause(String column, String csv, ArrayList<String> parts, ArrayList<String> args) {
		// An empty or null list adds no clause, so either list alone still works.
		if (TextUtils.isEmpty(csv)) {
			return;
		}
		String[] values = csv.split(",");
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
			// Values go in as arguments, not into the clause text, with spaces trimmed.
			args.add(values[i].trim());
		}
		parts.add(sb.append(")").toString());
	}

	private static String[] args(String[] where) {
		// Drops element 0, the clause, leaving only the arguments.
		String[] a = new String[where.length - 1];
		System.arraycopy(where, 1, a, 0, a.length);
		return a;
	}
}
