/*
 * Answers questions about the active network through ConnectivityManager, and runs blocking HTTP
 * GET and POST requests with HttpURLConnection. Every connection check reads the current active
 * network on each call, so no result is cached. get and post share request, which uses POST when a
 * body is given and turns every failure into null after logging it.
 */
package com.cx.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.cx.base.util.DigestUtil;
import com.cx.tools.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Connected over the mobile network (data that may cost). */
	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Background downloads may run: connected, on a network that costs no data (Wi-Fi). */
	public static boolean isDownloadAllowed(Context context) {
		// The decision rests on isActiveNetworkMetered, not on the network type.
		return isNetworkAvailable(context) && !connectivity(context).isActiveNetworkMetered();
	}

	/** The system restricts this app's background data (data saver) on the metered network in use. */
	public static boolean isDownloadRestricted(Context context) {
		ConnectivityManager cm = connectivity(context);
		// The restriction status API does not exist before Android N, so the answer there is
		// always false; && stops before getRestrictBackgroundStatus is called.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && cm.isActiveNetworkMetered()
				&& cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** GETs a URL; the answer's body, or null when the server can't be reached or refuses. */
	public static String get(String url) {
		return request(url, null);
	}

	/** POSTs a JSON body; the answer's body, or null when the server can't be reached or refuses. */
	public static String post(String url, String json) {
		return request(url, json);
	}

	/**
	 * Blocking: it must not run on the main thread, where Android refuses network access.
	 */
	private static String request(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows at most 10 s to connect and 20 s between reads; a timeout ends in the catch
			// and yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// A null json means GET, the default method; otherwise the body is written as UTF-8
			// before the response is read.
			if (json != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts. Any other code, including other 2xx codes, gives null, the same as
			// no connection at all.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return new String(DigestUtil.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Logger.warn("NetworkUtil", "request ", url, " failed: ", e.getMessage());
			return null;
		} finally {
			// Runs on every path, including the early return, so the connection is always
			// released.
			if (conn != null)
				conn.disconnect();
		}
	}
}
