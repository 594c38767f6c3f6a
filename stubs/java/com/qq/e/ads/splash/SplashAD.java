/* Stand-in for the splash ad SDK (ad services are not rebuilt): it never has an ad and reports so once, on the main thread. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
	/** The error code for "no ad to show". */
	public static final int NO_AD = 5004;

	public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
			final SplashADListener listener, int fetchDelay) {
		// The ids and fetchDelay are ignored; nothing is fetched or added to container.
		new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(NO_AD));
	}
}
