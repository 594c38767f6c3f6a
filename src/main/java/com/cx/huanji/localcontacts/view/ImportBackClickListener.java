/*
 * Sends the title bar back tap through the activity's onBackPressed, so both back paths share one
 * check.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

/** 标题栏返回：和返回键一样，导入没完成时不退出 */
final class ImportBackClickListener implements View.OnClickListener {
	private final ContactImportDataLocalActivity activity;

	ImportBackClickListener(ContactImportDataLocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
