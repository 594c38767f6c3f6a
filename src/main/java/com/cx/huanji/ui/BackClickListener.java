/*
 * Closes the given activity on any click, whichever view it is set on.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.view.View;

/** 返回按钮：关闭页面 */
class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
