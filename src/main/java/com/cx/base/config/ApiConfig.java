/*
 * Builds server request addresses by joining a lazily loaded base URL with a path constant.
 */
package com.cx.base.config;

import com.cx.base.CXApplication;
import com.cx.huanji.R;

/** Addresses of the app's servers, all under the one base-URL setting. */
public final class ApiConfig {
	/** The base URL of the app's servers; res/values/config.xml server_base_url unless set. */
	public static String baseUrl;
	public static final String UPDATE_URL = "update";
	/** 附近热门：POST 本机的应用，回答网页 */
	public static final String nearbyHotUrl = "nearby/hot";

	public static String url(String path) {
		// CXApplication.appContext must be set before the first call. No separator is added, so
		// the base must end with one for a path like "update".
		if (baseUrl == null)
			baseUrl = CXApplication.appContext.getString(R.string.server_base_url);
		return baseUrl + path;
	}
}
