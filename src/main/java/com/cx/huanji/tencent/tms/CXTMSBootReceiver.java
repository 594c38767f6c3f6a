/*
 * Boot receiver built on the SDK's TMSBootReceiver; doOnRecv only forwards to the superclass
 * unchanged.
 */
package com.cx.huanji.tencent.tms;

import android.content.Context;
import android.content.Intent;

import tmsdk.common.TMSBootReceiver;

public final class CXTMSBootReceiver extends TMSBootReceiver {
	@Override
	public void doOnRecv(Context context, Intent intent) {
		super.doOnRecv(context, intent);
	}
}
