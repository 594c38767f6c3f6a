/*
 * Mirrors each row checkbox into the screen's selectedIds and refreshes its count.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;

import com.cx.huanji.localcontacts.adapter.SmsListAdapter;
import com.cx.huanji.localcontacts.bean.SmsRow;

import java.util.ArrayList;

/** 一个会话的短信：勾一条就记入 / 移出所选 id，再刷新计数 */
final class ReceiveSmsAdapter extends SmsListAdapter {
	private final ReceiveSMSInBoxForReceiveActivity activity;

	ReceiveSmsAdapter(ReceiveSMSInBoxForReceiveActivity activity, Context context, ArrayList rows, int mode) {
		super(context, rows, mode);
		this.activity = activity;
	}

	@Override
	protected void onRowChecked(SmsRow row) {
		// The id is boxed before use, so remove drops this id value rather than the element at
		// that index; removing before adding also prevents duplicates.
		Integer id = Integer.valueOf(row.getId());
		activity.selectedIds.remove(id);
		if (row.checked) {
			activity.selectedIds.add(id);
		}
		activity.refreshCount();
	}
}
