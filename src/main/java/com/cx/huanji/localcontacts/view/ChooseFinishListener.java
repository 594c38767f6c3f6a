/*
 * Routes clicks on the SMS group screen by view id: back goes to finishWithResult and delete goes
 * to confirmSelection. Any other id does nothing.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

import com.cx.huanji.R;

/** 短信分组页：返回带回计数，“勾选的不导入”删掉勾选并返回 */
final class ChooseFinishListener implements View.OnClickListener {
	private final GroupSMS activity;

	ChooseFinishListener(GroupSMS activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			activity.finishWithResult();
		} else if (v.getId() == R.id.delete) {
			activity.confirmSelection();
		}
	}
}
