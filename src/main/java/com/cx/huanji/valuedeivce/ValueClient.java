/*
 * Sends each request on its own new thread named after the path, then posts the parsed answer back
 * through a Handler on the main looper, so Answer callbacks always run on the main thread.
 */
package com.cx.huanji.valuedeivce;

import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 估价服务器的请求：后台线程 POST，主线程交回应答（服务器无应答或应答不是 JSON 时为 null） */
public final class ValueClient {
	public interface Answer {
		void onAnswer(JSONObject answer);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** 由名、值成对给出的请求体；值为 null 的不放 */
	public static JSONObject body(Object... pairs) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2)
				body.putOpt((String) pairs[i], pairs[i + 1]);
		} catch (JSONException e) {
			// Names must be Strings at even positions and pairs must be complete. For example,
			// body("a", 1, "b", null) gives {"a":1}.
			throw new IllegalArgumentException(e);
		}
		return body;
	}

	public static void post(final String path, final JSONObject body, final Answer answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = NetworkUtil.post(ApiConfig.url(path), body.toString());
				JSONObject json = null;
				try {
					json = text == null ? null : new JSONObject(text);
				} catch (Exception e) {
					json = null;
				}
				final JSONObject result = json;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(result);
					}
				});
			}
		}, path).start();
	}
}
