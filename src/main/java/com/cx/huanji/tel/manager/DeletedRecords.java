/*
 * Keeps the chosen call log ids in one static list. setIds replaces it whole, getIds copies it out
 * and deleteAll consumes it, all three under the class lock.
 */
package com.cx.huanji.tel.manager;

import android.content.ContentResolver;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

/** 勾选了不导入、等着从通话记录里删掉的记录 id */
public final class DeletedRecords {
	private static ArrayList<Integer> ids = new ArrayList<Integer>();

	public static synchronized void setIds(ArrayList selected) {
		// Copies the given list so later changes by the caller do not reach it.
		ids = new ArrayList<Integer>(selected);
	}

	public static synchronized ArrayList<Integer> getIds() {
		return new ArrayList<Integer>(ids);
	}

	/** 删掉记下的记录，清空记下的 id，返回删除的条数 */
	public static synchronized int deleteAll(ContentResolver resolver) {
		if (ids.isEmpty()) {
			return 0;
		}
		String[] args = new String[ids.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(ids.get(i));
		}
		// One placeholder per id, e.g. three ids give _id IN (?,?,?).
		String where = CallLog.Calls._ID + " IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")";
		int deleted = resolver.delete(CallLog.Calls.CONTENT_URI, where, args);
		// Cleared once delete returns, whatever count it reports; if delete throws, the ids stay.
		ids.clear();
		return deleted;
	}
}
