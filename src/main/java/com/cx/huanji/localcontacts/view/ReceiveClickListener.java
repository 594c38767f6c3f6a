/*
 * Routes taps on the conversation SMS screen by view id. Select-all sets every row and selectedIds
 * to all or none; back and the bottom button return the selection.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.bean.SmsRow;

/** 会话短信页：返回和“勾选的不导入”都把所选交回；全选框勾上或清空所有短信 */
final class ReceiveClickListener implements View.OnClickListener {
	private final ReceiveSMSInBoxForReceiveActivity activity;

	ReceiveClickListener(ReceiveSMSInBoxForReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cb_all) {
			boolean all = activity.selectAllBox.isChecked();
			// The set is cleared first, so select-all leaves selectedIds holding every message id
			// and an unchecked box leaves it empty.
			activity.selectedIds.clear();
			for (Object o : activity.items) {
				SmsRow row = (SmsRow) o;
				row.checked = all;
				if (all) {
					// Ids are boxed here just as the adapter boxes them, so the two paths store
					// equal values.
					activity.selectedIds.add(Integer.valueOf(row.getId()));
				}
			}
			activity.adapter.notifyDataSetChanged();
			activity.refreshCount();
		} else if (id == R.id.iv_back || id == R.id.delete_sms) {
			activity.returnResult();
		}
	}
}
