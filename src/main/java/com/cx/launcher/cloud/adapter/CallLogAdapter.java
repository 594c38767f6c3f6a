/*
 * Supplies the two text lines of each call-log row. Row building, checking and search text all
 * stay in CheckListAdapter; this class only picks the title (name, else number) and builds the
 * subtitle from a type label and the call time.
 */
package com.cx.launcher.cloud.adapter;

import android.content.Context;

import com.cx.huanji.R;
import com.cx.huanji.model.CallLogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 云端备份的通话记录：号码（有名字时名字），类型和时间 */
public class CallLogAdapter extends CheckListAdapter {
	private final String[] types;
	/**
	 * One formatter per adapter, used only while binding rows.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

	public CallLogAdapter(Context context) {
		super(context);
		types = context.getResources().getStringArray(R.array.cloud_call_types);
	}

	/** 搜索结果；matchType 为 phone 或 name */
	public void setSearchData(List data, String text, String matchType) {
		setShownData(data, text);
	}

	public void unselectAll() {
		clearSelection();
	}

	@Override
	protected String getTitle(Object item) {
		CallLogEntry call = (CallLogEntry) item;
		return call.name != null && call.name.length() > 0 ? call.name : call.getNumber();
	}

	@Override
	protected String getSubTitle(Object item) {
		CallLogEntry call = (CallLogEntry) item;
		// Clamps the type into the label array. A type of 0 or below reads the first label, and
		// one past the end reads the last; with 3 labels, type 5 reads index 2. The formatted time
		// follows after two spaces.
		return types[Math.max(0, Math.min(call.type, types.length - 1))] + "  " + dateFormat.format(new Date(call.date));
	}
}
