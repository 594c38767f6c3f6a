/*
 * Routes the call log screen's clicks by id: back goes to finishWithResult and delete goes to
 * finishWithDelete; any other view is ignored.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

import com.cx.huanji.IdRes;

/** 通话记录页：返回带回计数，“选择不导入的记录”删掉勾选并返回 */
final class GroupClickListener implements View.OnClickListener {
	private final GroupContactsRecord activity;

	GroupClickListener(GroupContactsRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.iv_back) {
			activity.finishWithResult();
		} else if (v.getId() == IdRes.delete) {
			activity.finishWithDelete();
		}
	}
}
