/*
 * Main-thread handler that maps a load message to which of the loading view, error layout and
 * WebView is visible.
 */
package com.cx.huanji.valuedeivce.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 估价网页的加载状态：0 开始（加载中），2 完成（显示网页），3 失败（显示网络错误） */
class PageLoadHandler extends Handler {
	private final DeviceValueWebViewActivity activity;

	PageLoadHandler(DeviceValueWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Example: the finished message hides both the loading view and the error layout and shows
		// the WebView. Only the failed message hides the WebView.
		activity.loadingView.setVisibility(msg.what == activity.MSG_LOAD_START ? View.VISIBLE : View.GONE);
		activity.networkErrorLayout.setVisibility(msg.what == activity.MSG_LOAD_FAILED ? View.VISIBLE : View.GONE);
		activity.webView.setVisibility(msg.what == activity.MSG_LOAD_FAILED ? View.GONE : View.VISIBLE);
	}
}
