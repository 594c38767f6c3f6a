/*
 * WebView client that loads every clicked link inside the same WebView. Returning true tells the
 * WebView the load has already been handled.
 */
package com.cx.huanji.valuedeivce.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 网页里的链接在本页打开 */
class LoadWebViewClient extends WebViewClient {
	LoadWebViewClient(DeviceValueWebViewActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
