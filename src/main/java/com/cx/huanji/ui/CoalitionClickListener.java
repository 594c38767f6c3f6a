/*
 * Routes the merge page's two buttons: the back arrow acts like the system back key, the confirm
 * button submits the merge, and any other id is ignored.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.huanji.IdRes;

/** 归并页的返回与提交 */
final class CoalitionClickListener implements View.OnClickListener {
	private final CoalitionContactsActivity activity;

	CoalitionClickListener(CoalitionContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.back_btn_goback) {
			activity.onBackPressed();
		} else if (v.getId() == IdRes.ch_btn_confirm) {
			activity.submit();
		}
	}
}
