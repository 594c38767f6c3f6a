/*
 * Receives on the main thread whether the server offered any recommendation.
 */
package com.cx.huanji.perfect;

/** 装了的应用扫描完：有没有完善手机的推荐 */
public interface ScanResultListener {
	void onPerfectPhoneResult(boolean result);
}
