/*
 * Receives the merge result on the handler's thread; any what other than MSG_DONE, not only
 * MSG_FAILED, is treated as a failure.
 */
package com.cx.huanji.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cx.huanji.StringRes;

/** 归并写完后关掉等待框：成功则带结果返回，失败则提示 */
final class CoalitionHandler extends Handler {
	static final int MSG_DONE = 1;
	static final int MSG_FAILED = 2;
	private final CoalitionContactsActivity activity;

	CoalitionHandler(CoalitionContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress dialog is closed before either outcome.
		activity.dismissProgress();
		if (msg.what == MSG_DONE) {
			// 这一组已归并，整理页据此把该项标为完成
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("itemchosecount", 0));
			activity.finish();
		} else {
			activity.showToast(StringRes.tel_merge_failed);
		}
	}
}
