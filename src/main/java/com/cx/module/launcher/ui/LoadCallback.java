/*
 * Receives a page fetched over HTTP and shows it in the activity's WebView. A failed fetch goes to
 * the same error handler the WebView uses.
 */
package com.cx.module.launcher.ui;

import android.webkit.WebViewClient;

import com.lidroid.xutils.http.callback.RequestCallBack;

/** 取回的网页交给 WebView（以 url 为地址），取不到时报加载错误 */
class LoadCallback extends RequestCallBack<String> {
	private final BaseBrowserActivity activity;
	private final String url;

	LoadCallback(BaseBrowserActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onSuccess(String page) {
		// While the activity is finishing, the result is dropped so a closing screen's WebView is
		// not touched.
		if (!activity.isFinishing())
			activity.webView.loadDataWithBaseURL(url, page, "text/html", "utf-8", url);
	}

	@Override
	public void onFailure(Exception error) {
		if (!activity.isFinishing())
			activity.onLoadError(activity.webView, WebViewClient.ERROR_CONNECT, String.valueOf(error.getMessage()), url);
	}
}
