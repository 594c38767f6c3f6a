/*
 * Adds the caller's identity fields to a parameter map and returns that same map, so calls can be
 * chained.
 */
package com.cx.base.params;

import android.content.Context;
import android.os.Build;

import com.cx.tools.config.UserConfig;

import java.util.Map;

/** The parameters every request to the app's server carries: who asks, from which app and phone. */
public final class RequestParams {
	public static Map addBaseParams(Map params, Context context) {
		// String.valueOf turns a missing userId into the text "null" instead of throwing.
		params.put("usr", String.valueOf(UserConfig.userId));
		params.put("pkg", context.getPackageName());
		params.put("model", Build.MODEL);
		return params;
	}
}
