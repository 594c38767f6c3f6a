/*
 * Click handler that closes the given activity, used as a plain back action for a view.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.view.View;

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
