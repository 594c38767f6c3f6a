/*
 * Dismisses the dialog and nothing more; the activity passed in is not kept.
 */
package com.cx.huanji.ui;

import android.content.DialogInterface;

/** 切换确认框的确定 */
class ConfirmOkListener implements DialogInterface.OnClickListener {
	ConfirmOkListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
