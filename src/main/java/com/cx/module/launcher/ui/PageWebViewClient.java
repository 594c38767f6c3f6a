/*
 * Forwards each WebView page event unchanged to the browser activity, which decides what happens.
 */
package com.cx.module.launcher.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 网页的跳转、开始、结束和出错交给浏览页 */
class PageWebViewClient extends WebViewClient {
	private final BaseBrowserActivity activity;

	PageWebViewClient(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The activity's answer is returned to the WebView. true means the WebView does not load
		// the URL itself.
		return activity.handleUrl(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.onPageStart(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// WebView load errors share onLoadError with LoadCallback failures, so one handler covers
		// both paths.
		activity.onLoadError(view, errorCode, description, failingUrl);
	}
}
