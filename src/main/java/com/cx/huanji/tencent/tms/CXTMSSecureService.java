/*
 * Service built on the SDK's TMSService; onCreate and onStart only call the superclass, adding
 * nothing of their own.
 */
package com.cx.huanji.tencent.tms;

import android.content.Intent;

import tmsdk.common.TMSService;

public final class CXTMSSecureService extends TMSService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
