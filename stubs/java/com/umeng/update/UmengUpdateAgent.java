/*
 * Only forceUpdate checks, showing no update dialog, and the listener gets just the status, not
 * the UpdateResponse that umeng's onUpdateReturned also receives.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONObject;

/**
 * Stand-in for the umeng update agent: a forced check asks the app's update endpoint (ApiConfig.UPDATE_URL)
 * and tells the listener, on the main thread, whether its versionCode is newer than this app's.
 */
public final class UmengUpdateAgent {
	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;
	public static final int STATUS_FAILED = 3;
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(final Context context) {
		final int current = ChannelUtil.getVersionCode(context);
		final String url = ApiConfig.url(ApiConfig.UPDATE_URL + "?ver=" + current + "&pkg=" + context.getPackageName());
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = NetworkUtil.get(url);
				int status = STATUS_FAILED;
				try {
					if (answer != null) {
						status = new JSONObject(answer).optInt("versionCode") > current ? STATUS_UPDATE : STATUS_NO_UPDATE;
					}
				} catch (Exception e) {
					status = STATUS_FAILED;
				}
				final int result = status;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(result);
						}
					}
				});
			}
		}, "update-agent").start();
	}
}
