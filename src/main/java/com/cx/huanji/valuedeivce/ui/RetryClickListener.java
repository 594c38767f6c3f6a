/*
 * Retry handler for the network error page: each tap checks the network again, reloads the page
 * when it is up, and otherwise shows the connection error toast again.
 */
package com.cx.huanji.valuedeivce.ui;

import android.view.View;

import com.cx.huanji.StringRes;

/** 网络错误页的重试：有网络才重新加载 */
class RetryClickListener implements View.OnClickListener {
	private final DeviceValueWebViewActivity activity;

	RetryClickListener(DeviceValueWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNetworkAvailable(activity))
			activity.loadPage();
		else
			activity.showToast(StringRes.network_connect_error);
	}
}
