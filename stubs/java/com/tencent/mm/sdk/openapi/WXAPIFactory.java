/* Stand-in for the WeChat SDK (not served). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(context, appId);
	}
}
