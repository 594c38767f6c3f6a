/*
 * Keeps the older screen's pendingItems in step with each row checkbox and refreshes its count.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;

import com.cx.huanji.localcontacts.adapter.SmsListAdapter;
import com.cx.huanji.localcontacts.bean.SmsRow;

import java.util.List;

/** 会话短信页（旧版）的列表：勾一条就记入 / 移出待处理，再刷新计数 */
final class InboxSmsAdapter extends SmsListAdapter {
	private final SMSInBoxForReceiveActivity activity;

	InboxSmsAdapter(SMSInBoxForReceiveActivity activity, Context context, List rows, int mode) {
		super(context, rows, mode);
		this.activity = activity;
	}

	@Override
	protected void onRowChecked(SmsRow row) {
		// Removing before adding keeps a row from being listed twice when it is checked again.
		activity.pendingItems.remove(row);
		if (row.checked) {
			activity.pendingItems.add(row);
		}
		activity.refreshCount();
	}
}
