/*
 * Only dismisses the dialog; the activity passed in is not kept.
 */
package com.cx.huanji.ui;

import android.content.DialogInterface;

/** 切换确认框的取消 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
	ConfirmCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
