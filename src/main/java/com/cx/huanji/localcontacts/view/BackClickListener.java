/*
 * Click handler that finishes the contact detail activity it was given, which returns to the
 * previous screen.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

/** 联系人详情的返回 */
final class BackClickListener implements View.OnClickListener {
	private final ContactDetailActivity activity;

	BackClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
