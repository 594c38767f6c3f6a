/*
 * Talks to the cloud backup server for lists and deletions. Blocking HTTP runs on a two-thread
 * pool, and every result is handed back on the main thread. Results are keyed by an integer type:
 * cancelRequest adds a type to a shared set that is checked just before delivery, and starting a
 * new request of that type removes it again. Device-list loading reports through the single
 * CloudLoadListener, possibly twice (cache, then network), while app lists and deletions report to
 * the callback or listener passed in.
 */
package com.cx.launcher.cloud.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.base.model.CloudDataType;
import com.cx.base.util.DigestUtil;
import com.cx.base.util.PathUtils;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.CloudClient;
import com.cx.launcher.cloud.CloudLoadListener;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.DataRequestCallback;
import com.cx.launcher.cloud.data.entity.CloudEbookItem;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.model.CloudTaskType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 云备份服务器的请求（地址 ApiConfig.url("cloud/api/V1.0/...")，每个请求带 URL 编码的 params 说明账号和设备，
 * 应答的 code 10001 为成功）。类型 20 设备列表（先给缓存再取网络），21 本机要上传的文件，23 删除设备。
 */
public class CloudDataManager {
	public static final int SUCCESS = 10001;
	private static CloudDataManager instance;
	private final Context context;
	/**
	 * Results are posted here so listeners run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Two workers, so at most two requests run at once and the rest wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Guarded by its own lock, since it is changed by callers and read on the main thread at
	 * delivery.
	 */
	private final Set<Integer> cancelled = new HashSet<Integer>();
	private CloudLoadListener loadListener;
	private volatile boolean running;

	private CloudDataManager(Context context) {
		this.context = context;
	}

	public static synchronized CloudDataManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudDataManager(context.getApplicationContext());
		return instance;
	}

	public void setLoadListener(CloudLoadListener listener) {
		loadListener = listener;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	/** 账号和设备：userId、deviceId、deviceName、model */
	public JSONObject buildRequestParams(CloudDevice device) {
		JSONObject params = new JSONObject();
		try {
			// userId is always present; device fields are added only for requests about one
			// device.
			params.put("userId", CloudAccountManager.getInstance(context).getUserId());
			if (device != null)
				params.put("deviceId", device.getId()).put("deviceName", device.getName()).put("model", device.getModel());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return params;
	}

	public static String url(String path, JSONObject params) {
		try {
			// All params go as one JSON string in a single query parameter, encoded so braces and
			// quotes survive; {"userId":"u1"} becomes params=%7B%22userId%22%3A%22u1%22%7D.
			return ApiConfig.url("cloud/api/V1.0/" + path) + "?params=" + URLEncoder.encode(params.toString(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 设备列表（类型 20：refresh 为 false 时先给缓存）和本机要上传的文件（类型 21） */
	public void loadData(Context context, final boolean refresh) {
		final CloudBackupManager backup = CloudBackupManager.getInstance(context);
		final CloudAccountManager accounts = CloudAccountManager.getInstance(context);
		// Clears any earlier cancel of type 20 and turns loading on before the cache is offered.
		start(20);
		if (!refresh) {
			List<CloudDevice> cached = backup.getDevices(accounts.getAccount());
			if (cached != null)
				finish(20, false, cached);
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker; the device list is asked for with account params only, no
				// device.
				JSONObject answer = request("GET", url("devices", buildRequestParams(null)), null);
				int code = answer == null ? -1 : answer.optInt("code");
				if (code != SUCCESS) {
					error(20, code);
					return;
				}
				// Expects getSyncDevices to hold at least one device. The first one's id is handed
				// to fromJson as the local id.
				String localId = CloudClient.getInstance(CloudDataManager.this.context).getSyncDevices().get(0).getId();
				List<CloudDevice> devices = new ArrayList<CloudDevice>();
				JSONArray list = answer.optJSONArray("devices");
				for (int i = 0; list != null && i < list.length(); i++)
					devices.add(CloudDevice.fromJson(list.optJSONObject(i), localId));
				// The fresh list replaces the cache before delivery, so the next non-refresh load
				// shows it first.
				backup.saveDevices(accounts.getAccount(), devices);
				finish(20, true, devices);
			}
		});
		start(21);
		// Type 21 is built locally right away, but it is still delivered through the main-thread
		// handler after this method returns.
		finish(21, false, getUploadFiles());
	}

	/** 可同步到云端的本机设备（类型 21）随后交给 callback */
	public void registerCallback(final DataRequestCallback callback) {
		callback.onRequestStart(21);
		// Posted, so success always arrives after onRequestStart has returned, even though the
		// list is local.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onRequestSuccess(21, false, CloudClient.getInstance(context).getSyncDevices());
			}
		});
	}

	/** 本机导出的联系人、短信、通话记录（换机导出的同一位置） */
	private List<CloudApp> getUploadFiles() {
		List<CloudApp> files = new ArrayList<CloudApp>();
		String dir = PathUtils.getRootPath(context) + "/huanji/";
		String[] names = { "contactinfo.xml", "message.xml", "calllog.xml" };
		CloudDataType[] types = { CloudDataType.CONTACT, CloudDataType.SMSDATA, CloudDataType.CALLLOG };
		for (int i = 0; i < names.length; i++) {
			CloudApp file = new CloudApp(types[i]);
			file.setTaskType(CloudTaskType.UPLOAD);
			file.displayName = names[i];
			file.setFilePath(dir + names[i]);
			files.add(file);
		}
		return files;
	}

	/** 一台设备备份的应用（类型 22）：先给缓存，再给服务器的列表 */
	public void requestAppList(final CloudDevice device, final DataRequestCallback callback, boolean refresh) {
		final CloudBackupManager backup = CloudBackupManager.getInstance(context);
		callback.onRequestStart(22);
		// refresh skips the cache; with no cache only the network result is delivered.
		List cached = refresh ? null : backup.getApps(device);
		if (cached != null)
			callback.onRequestSuccess(22, false, cached);
		synchronized (cancelled) {
			// Cancel state for the app list is keyed by the app category value, not 22, so
			// cancelRequest must be given that value to stop it.
			cancelled.remove(CloudDataType.APP.getValue());
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final JSONArray list = requestList("apps", device);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at delivery, so a cancel made while the
						// request was running still drops the result.
						if (isCancelled(CloudDataType.APP.getValue()))
							return;
						if (list == null) {
							callback.onRequestError(22, -1);
							return;
						}
						List<CloudApp> apps = new ArrayList<CloudApp>();
						for (int i = 0; i < list.length(); i++) {
							JSONObject json = list.optJSONObject(i);
							CloudApp app = new CloudApp(CloudDataType.APP);
							app.id = json.optString("id");
							// A trailing .apk is stripped, and the same text also becomes
							// packageName, which removeApps matches on.
							app.displayName = json.optString("name").replaceAll("\\.apk$", "");
							app.packageName = app.displayName;
							app.size = json.optLong("size");
							app.url = json.optString("url");
							apps.add(app);
						}
						backup.saveApps(apps, device);
						callback.onRequestSuccess(22, true, apps);
					}
				});
			}
		});
	}

	/** 一台设备备份的电子书（类型 24），在调用的线程里取；取不到为 null */
	public List<CloudEbookItem> loadEbooks(CloudDevice device) {
		// Blocks on the network, so it must be called off the main thread.
		JSONArray list = requestList("ebooks", device);
		if (list == null)
			return null;
		List<CloudEbookItem> books = new ArrayList<CloudEbookItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			CloudEbookItem book = new CloudEbookItem();
			book.id = json.optString("id");
			book.name = json.optString("name");
			// path is also the file name, and EbookViewHolder returns it as the row's transfer
			// tag.
			book.path = json.optString("name");
			book.size = json.optLong("size");
			book.url = json.optString("url");
			books.add(book);
		}
		return books;
	}

	private JSONArray requestList(String path, CloudDevice device) {
		JSONObject answer = request("GET", url(path, buildRequestParams(device)), null);
		// No answer, a bad code or a missing list all give null.
		return answer == null || answer.optInt("code") != SUCCESS ? null : answer.optJSONArray("list");
	}

	/** 删除应用（结果的类型是应用的类别号） */
	public void deleteApps(List apps, CloudDevice device, CloudDeleteListener listener, boolean all) {
		List<String> names = new ArrayList<String>();
		for (Object app : apps)
			names.add(((CloudApp) app).id);
		deleteItems(device, "app", names, CloudDataType.APP.getValue(), listener);
	}

	/** 删除设备和它的子设备（类型 23） */
	public void deleteDevice(CloudDevice device, CloudDeleteListener listener) {
		post(23, "device/delete", buildRequestParams(device), listener);
	}

	/**
	 * 删除一台设备在云端的几项：kind 为 contact / calllog（ids 为各项在备份里的位置）或 app / ebook（ids 为文件名），
	 * 结果以 type 报给 listener。
	 */
	public void deleteItems(CloudDevice device, String kind, List<String> ids, int type, CloudDeleteListener listener) {
		JSONObject params = buildRequestParams(device);
		try {
			// ids go as one comma-joined string: ["3","7"] becomes "3,7", and an empty list gives
			// an empty string.
			params.put("type", kind).put("ids", android.text.TextUtils.join(",", ids));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(type, "backup/delete", params, listener);
	}

	private void post(final int type, final String path, final JSONObject params, final CloudDeleteListener listener) {
		synchronized (cancelled) {
			// A new post clears its type's cancel, so only cancels made after this call drop its
			// result.
			cancelled.remove(type);
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// POST with an empty body, since the data travels in the URL params. A failed
				// request reports code -1.
				JSONObject answer = request("POST", url(path, params), new byte[0]);
				final int code = answer == null ? -1 : answer.optInt("code");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isCancelled(type))
							listener.onDeleteResult(type, code);
					}
				});
			}
		});
	}

	/** 这个类型的请求结果不再交出 */
	public void cancelRequest(int type) {
		synchronized (cancelled) {
			cancelled.add(type);
		}
	}

	private boolean isCancelled(int type) {
		synchronized (cancelled) {
			return cancelled.contains(type);
		}
	}

	public void release() {
		// Dropping the listener makes pending loads discard their results; running requests are
		// not stopped.
		loadListener = null;
	}

	private void start(final int type) {
		synchronized (cancelled) {
			cancelled.remove(type);
		}
		if (loadListener != null)
			loadListener.onLoadingStateChanged(type, true);
	}

	private void finish(final int type, final boolean fromNet, final Object data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadListener == null || isCancelled(type))
					return;
				loadListener.onLoadFinish(type, fromNet, data);
				// For type 20 a cached result keeps loading on because the network answer follows.
				// Any other type, and any network result, ends loading.
				if (fromNet || type != 20)
					loadListener.onLoadingStateChanged(type, false);
			}
		});
	}

	private void error(final int type, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadListener == null || isCancelled(type))
					return;
				// An error always ends loading, even when cached data was already shown.
				loadListener.onRequestError(type, code);
				loadListener.onLoadingStateChanged(type, false);
			}
		});
	}

	/** 一次请求；body 不为 null 时 POST。连不上或应答不是 JSON 时为 null */
	public static JSONObject request(String method, String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits 10 s to connect and 30 s for data.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				// Fixed-length streaming sends the body without buffering it, and a zero-length
				// body is allowed.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// A status of 400 or above makes getInputStream throw; like a body that is not JSON,
			// this ends in null.
			return new JSONObject(new String(DigestUtil.readStream(conn.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and failure alike, so the connection is always released.
			if (conn != null)
				conn.disconnect();
		}
	}
}
