/*
 * Starts CXTMSSecureService with an explicit intent; nothing else is set up here.
 */
package com.cx.tools.util;

import android.content.Context;
import android.content.Intent;

import com.cx.huanji.tencent.tms.CXTMSSecureService;

/** Starts the third-party SDKs the app carries: the security SDK runs in its service. */
public final class SdkInitializer {
	public static void init(Context context) {
		context.startService(new Intent(context, CXTMSSecureService.class));
	}
}
