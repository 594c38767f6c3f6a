/*
 * Key handler for the web page. Back presses step through the WebView history first.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.KeyEvent;
import android.view.View;

/** 网页里按返回：能后退就后退 */
class BackKeyListener implements View.OnKeyListener {
	private final DeviceValueWebViewActivity activity;

	BackKeyListener(DeviceValueWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so one press goes back once. Returning false when no
		// history remains lets the back key fall through to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& activity.webView.canGoBack()) {
			activity.webView.goBack();
			return true;
		}
		return false;
	}
}
