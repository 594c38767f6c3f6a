/*
 * Shows the WebView's load progress, 0 to 100, on the activity's progress bar. The bar hides at
 * 100 and reappears for any lower value, so a new load shows it again.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 加载进度显示在进度条上，加载完隐藏 */
class WebChromeHandler extends WebChromeClient {
	private final DeviceValueWebViewActivity activity;

	WebChromeHandler(DeviceValueWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
