/*
 * Stand-in for xUtils' HttpUtils (xUtils 2 is not served): a real download over HTTP on its own
 * thread, reporting progress, the file or the failure on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.cx.base.util.DigestUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Downloads url into the file at target. */
	public HttpHandler download(final String url, final String target, final RequestCallBack<File> callback) {
		final HttpHandler handle = new HttpHandler();
		// Each call starts its own thread; xUtils runs its requests on a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					download(url, file, handle, callback);
					// A cancelled download ends in onFailure with an IOException and a deleted
					// file, whereas xUtils reports cancellation through onCancelled.
					if (handle.isCancelled())
						throw new IOException("cancelled");
					post(callback, file, null);
				} catch (IOException e) {
					file.delete();
					post(callback, null, e);
				}
			}
		}, "download").start();
		return handle;
	}

	private void download(String url, File file, HttpHandler handle, final RequestCallBack<File> callback)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			final long total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				for (int n; !handle.isCancelled() && (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					done += n;
					final long current = done;
					// Progress is posted after every buffer read, without the rate limit xUtils
					// applies to onLoading.
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onLoading(total, current);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void post(final RequestCallBack<File> callback, final File file, final Exception error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (error == null)
					callback.onSuccess(file);
				else
					callback.onFailure(error);
			}
		});
	}

	/** Sends a GET and hands the answer's text to callback on the main thread. */
	public void send(HttpMethod method, String url, RequestCallBack<String> callback) {
		send(method, url, null, callback);
	}

	/** Sends a GET or a POST of params as a form, and hands the answer's text to callback on the main thread. */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String text = request(method, url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(text);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e);
						}
					});
				}
			}
		}, "http").start();
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method.name());
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.body().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			return new String(DigestUtil.readStream(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
