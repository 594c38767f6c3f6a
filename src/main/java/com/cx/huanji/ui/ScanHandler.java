/*
 * One handler class serves two screens. Exactly one of scan and activity is set, depending on the
 * constructor used, and handleMessage branches on that. Both constructors bind to the main looper
 * so the handler can touch views.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;

/**
 * 邀请装机弹窗（ScanActivity）：0 每 600 毫秒轮换一条“正在创建热点”的提示，109 热点就绪，显示网络和二维码。
 * 我的媒体（MyMedioActivity），消息 1：记下各类文件数；有媒体时显示整理入口，还没整理过时带提示点。
 */
class ScanHandler extends Handler {
	private final ScanActivity scan;
	private final MyMedioActivity activity;

	ScanHandler(ScanActivity scan) {
		super(Looper.getMainLooper());
		this.scan = scan;
		this.activity = null;
	}

	ScanHandler(MyMedioActivity activity) {
		super(Looper.getMainLooper());
		this.scan = null;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (scan != null) {
			if (msg.what == 0) {
				// index grows without limit and the modulo picks the line, e.g. with itemCount 3
				// an index of 4 shows messages[1]; each message 0 posts the next one.
				scan.bottomText.setText(Html.fromHtml(scan.messages[scan.index % scan.itemCount]));
				scan.index++;
				sendEmptyMessageDelayed(0, scan.delayMillis);
			} else if (msg.what == 109) {
				scan.showSavedCode();
			}
		} else if (msg.what == 1) {
			activity.musicCount = msg.arg1;
			activity.videoCount = msg.arg2;
			// The document count arrives boxed in obj, because arg1 and arg2 already hold the
			// music and video counts.
			activity.docCount = (Integer) msg.obj;
			activity.totalCount = activity.musicCount + activity.videoCount + activity.docCount;
			activity.arrangeBar.setVisibility(activity.totalCount > 0 ? View.VISIBLE : View.GONE);
			activity.titlePrompt.setVisibility(activity.tidyManager.needsTidy() ? View.VISIBLE : View.GONE);
		}
	}
}
