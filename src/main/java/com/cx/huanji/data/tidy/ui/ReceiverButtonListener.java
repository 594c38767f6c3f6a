/*
 * Closes the tidy screen when clicked.
 */
package com.cx.huanji.data.tidy.ui;

import android.view.View;

/** 接收没有完成：回到换机页重新接收 */
public class ReceiverButtonListener implements View.OnClickListener {
	private final TidyShowActivity activity;

	ReceiverButtonListener(TidyShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
