/*
 * Singleton that fetches a URL with NetworkUtil.get on a new thread for each request and posts the
 * outcome to the main looper. A non-null body goes to the Volley success listener and null goes to
 * the error listener. init must run before request, because main is only set there.
 */
package com.cx.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cx.tools.net.NetworkUtil;

/** Asks the update server for the newest version, off the main thread; answers on the main thread. */
public final class UpdateRequester {
	private static UpdateRequester instance;
	private Handler main;

	public static synchronized UpdateRequester getInstance() {
		if (instance == null)
			instance = new UpdateRequester();
		return instance;
	}

	public void init(Context context) {
		main = new Handler(context.getMainLooper());
	}

	/** "?name=value&..." with the values encoded. */
	public String buildParams(String[] names, String... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			sb.append(i == 0 ? '?' : '&').append(names[i]).append('=').append(Uri.encode(values[i]));
		return sb.toString();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void request(final String url, final Response.Listener listener, final Response.ErrorListener errorListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = NetworkUtil.get(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (answer != null)
							listener.onResponse(answer);
						else
							errorListener.onErrorResponse(new VolleyError("no answer from " + url));
					}
				});
			}
		}, "update-check").start();
	}
}
