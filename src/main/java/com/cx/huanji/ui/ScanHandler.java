package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;

/** 邀请装机弹窗：0 每 600 毫秒轮换一条“正在创建热点”的提示，109 热点就绪，显示网络和二维码。 */
class ScanHandler extends Handler {
	private final ScanActivity activity;

	ScanHandler(ScanActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.bottomText.setText(Html.fromHtml(activity.messages[activity.index % activity.itemCount]));
			activity.index++;
			sendEmptyMessageDelayed(0, activity.delayMillis);
		} else if (msg.what == 109) {
			activity.showSavedCode();
		}
	}
}
