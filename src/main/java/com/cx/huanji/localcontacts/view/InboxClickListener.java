/*
 * Routes taps on the older conversation SMS screen by view id: the select-all box, the menu
 * delete, and the back or bottom buttons.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.bean.SmsRow;

/** 会话短信页（旧版）：返回和底部按钮交回各条的勾选，全选框勾上或清空，菜单“删除”从列表里去掉所选 */
final class InboxClickListener implements View.OnClickListener {
	private final SMSInBoxForReceiveActivity activity;

	InboxClickListener(SMSInBoxForReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cb_all) {
			boolean all = activity.selectAllBox.isChecked();
			// The list is cleared before refilling, so after a tap pendingItems holds either every
			// message or none.
			activity.pendingItems.clear();
			for (Object o : activity.messages) {
				((SmsRow) o).checked = all;
				if (all) {
					activity.pendingItems.add(o);
				}
			}
			// The redraw and the count both read the rows just updated above.
			activity.adapter.notifyDataSetChanged();
			activity.refreshCount();
		} else if (id == R.id.tv_menu) {
			activity.deleteSelected();
		} else if (id == R.id.iv_back || id == R.id.delete_sms) {
			activity.returnResult();
		}
	}
}
