/*
 * Any message delivered to this handler finishes the activity; any delay comes from the sender.
 */
package com.cx.huanji.accounts;

import android.os.Handler;
import android.os.Message;

/** 账户加好后稍等片刻关掉页面 */
final class FinishHandler extends Handler {
	private final CXAuthenticatorActivity activity;

	FinishHandler(CXAuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
