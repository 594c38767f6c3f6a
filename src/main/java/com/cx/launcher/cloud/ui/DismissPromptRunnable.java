/*
 * Runs a while after the cancel prompt has shown: reports RESULT_OK to the caller and closes the
 * import screen.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;

/** 取消导入的提示显示一会儿后：关掉导入框，告诉调用的界面 */
class DismissPromptRunnable implements Runnable {
	private final CloudDataImportActivity activity;

	DismissPromptRunnable(CloudDataImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
