/* Stand-in for the splash ad SDK's listener (the SDK can't be had): the callbacks the splash screen implements. */
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADClicked();

	void onADDismissed();

	void onADPresent();

	void onADTick(long ms);

	void onNoAD(int errorCode);
}
