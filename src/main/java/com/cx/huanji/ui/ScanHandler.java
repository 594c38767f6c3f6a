package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** 我的媒体，消息 1：记下各类文件数；有媒体时显示整理入口，还没整理过时带提示点 */
class ScanHandler extends Handler {
	private final MyMedioActivity activity;

	ScanHandler(MyMedioActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.musicCount = msg.arg1;
			activity.videoCount = msg.arg2;
			activity.docCount = (Integer) msg.obj;
			activity.totalCount = activity.musicCount + activity.videoCount + activity.docCount;
			activity.arrangeBar.setVisibility(activity.totalCount > 0 ? View.VISIBLE : View.GONE);
			activity.titlePrompt.setVisibility(activity.tidyManager.needsTidy() ? View.VISIBLE : View.GONE);
		}
	}
}
