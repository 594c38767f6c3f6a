/*
 * Click handler that finishes the import activity; which view was clicked does not matter.
 */
package com.cx.huanji.localcontacts.view;

import android.view.View;

/** 导入完成：关掉导入页 */
final class FinishClickListener implements View.OnClickListener {
	private final ContactImportDataLocalActivity activity;

	FinishClickListener(ContactImportDataLocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
