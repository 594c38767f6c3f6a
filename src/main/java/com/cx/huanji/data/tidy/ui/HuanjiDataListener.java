/*
 * Handler bound to the main looper, so refreshUninstalledApps always runs on the UI thread,
 * whichever thread sends the message.
 */
package com.cx.huanji.data.tidy.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cx.module.huanji.HuanjiDataManager;

/** 换机传输结束（104）后，收到的安装包可能多了：刷新抽屉 */
public class HuanjiDataListener extends Handler {
	private final TidyShowActivity activity;

	HuanjiDataListener(TidyShowActivity activity, HuanjiDataManager manager) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 104)
			activity.refreshUninstalledApps();
	}
}
