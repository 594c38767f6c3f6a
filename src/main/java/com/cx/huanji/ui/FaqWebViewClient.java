/*
 * Keeps every followed link on the FAQ page inside the same WebView by loading it there and
 * returning true.
 */
package com.cx.huanji.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 常见问题页里的链接在本页打开 */
final class FaqWebViewClient extends WebViewClient {
	FaqWebViewClient(FAQActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
