/*
 * Extends the in-page link handling with load reporting to the activity's uiHandler.
 */
package com.cx.huanji.valuedeivce.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** 在本页打开链接，并把加载完成（2）或失败（3）告诉页面的 Handler */
class PageWebViewClient extends LoadWebViewClient {
	private final DeviceValueWebViewActivity activity;
	private boolean failed;

	PageWebViewClient(DeviceValueWebViewActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The flag is reset for each page so an earlier error does not suppress the next finish.
		failed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// onPageFinished still fires after an error. The flag keeps it from overwriting the failed
		// state with the finished one.
		if (!failed)
			activity.uiHandler.sendEmptyMessage(activity.MSG_LOAD_FINISHED);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		activity.uiHandler.sendEmptyMessage(activity.MSG_LOAD_FAILED);
	}
}
