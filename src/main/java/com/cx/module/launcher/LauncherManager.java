/*
 * Fetches launcher data for a numeric type. Each requestData call starts its own thread, which
 * posts a JSON body, parses the answer into a type-specific result and passes it to deliver.
 * deliver posts to the main thread and fans the result out to every registered callback. Callbacks
 * get onErrorCode when the data is null and onGameDataReceived otherwise. release discards the
 * singleton once no callbacks remain, and the next getInstance builds a new one.
 */
package com.cx.module.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.base.model.GameItem;
import com.cx.module.launcher.model.DesktopInfo;
import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.model.DeviceResult;
import com.cx.module.launcher.model.GuideListResult;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 从服务器取游戏推送、热门、我的设备等数据：后台线程请求，主线程回调 */
public class LauncherManager {
	/** 没有网络连接 */
	public static final int ERROR_NO_NETWORK = 98;
	/** 服务器无应答或应答无法解析 */
	public static final int ERROR_NETWORK = 99;
	/** 我的设备 */
	public static final int TYPE_MY_DEVICES = 16;
	/** 游戏攻略 */
	public static final int TYPE_GUIDES = 34;
	/** 桌面列表：游戏文件夹的分组按钮 */
	public static final int TYPE_DESKTOP = 2;
	private static LauncherManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Every callback receives every delivery, whichever page asked for the type, so each callback
	 * must filter by type.
	 */
	private final List<LauncherCallback> callbacks = new ArrayList<LauncherCallback>();
	private Context context;
	/** 正在看的旧手机 */
	private Device device;

	private LauncherManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LauncherManager getInstance(Context context) {
		if (instance == null)
			instance = new LauncherManager(context);
		// Each getInstance call refreshes the stored application context, even on the existing
		// instance.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void addCallback(LauncherCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(LauncherCallback callback) {
		callbacks.remove(callback);
	}

	/** 没有页面再用它时丢掉这个实例，下次 getInstance 新建 */
	public void release() {
		synchronized (LauncherManager.class) {
			if (callbacks.isEmpty() && instance == this)
				instance = null;
		}
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	/** 请求 type 类的数据（47：首页游戏推送，46：游戏文件夹的推送，33：推荐，5：附近，6：更多游戏，38：热门，34：游戏攻略，16：我的设备，2：桌面列表） */
	public void requestData(final int type) {
		// Even without a network, the error goes out later through the main-thread handler, never
		// inline.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			deliver(type, null, ERROR_NO_NETWORK);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object data = null;
				// Starts at ERROR_NETWORK so a null answer is reported as 99.
				int code = ERROR_NETWORK;
				try {
					JSONObject request = new JSONObject().put("type", type);
					// device is read when the worker runs, not when requestData is called.
					if (device != null)
						request.put("device", device.userId);
					String answer = NetworkUtil.post(ApiConfig.url(type == TYPE_MY_DEVICES ? "launcher/devices" : "launcher/games"),
							request.toString());
					if (answer != null) {
						JSONObject json = new JSONObject(answer);
						// A missing code reads as 0 through optInt and is treated as success.
						code = json.optInt("code");
						// Types 16 and 34 get their own result classes. Type 2 parses the raw text
						// into DesktopInfo, which keeps it for caching. Every other type expects a
						// games array under list. A nonzero server code leaves data null, so
						// callers get that code through onErrorCode.
						if (code == 0)
							data = type == TYPE_MY_DEVICES ? DeviceResult.fromJson(json)
									: type == TYPE_GUIDES ? GuideListResult.fromJson(json)
									: type == TYPE_DESKTOP ? DesktopInfo.fromJson(answer) : parseGames(json.getJSONArray("list"));
					}
				} catch (Exception e) {
					Logger.warn("LauncherManager", "request ", type, " failed: ", e.getMessage());
					// Any exception, including a parse failure after code 0, resets the code to 99
					// and leaves data null.
					code = ERROR_NETWORK;
				}
				deliver(type, data, code);
			}
		}, "launcher-" + type).start();
	}

	private void deliver(final int type, final Object data, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Loops over a copy so a callback can add or remove callbacks during delivery.
				for (LauncherCallback callback : new ArrayList<LauncherCallback>(callbacks)) {
					if (data == null)
						callback.onErrorCode(type, code);
					else
						callback.onGameDataReceived(type, data);
				}
			}
		});
	}

	public static ArrayList<GameItem> parseGames(JSONArray list) throws Exception {
		ArrayList<GameItem> games = new ArrayList<GameItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			GameItem item = new GameItem();
			// pkg and url are required: getString throws, and the whole list then fails as error
			// 99. name and icon default to empty strings and size to 0.
			item.packageName = o.getString("pkg");
			item.name = o.optString("name");
			item.iconUrl = o.optString("icon");
			item.downloadUrl = o.getString("url");
			item.size = o.optLong("size");
			games.add(item);
		}
		return games;
	}

	/** 记下用户的一个动作（8：打开游戏进度提取，37：打开收到的游戏进度），随统计上传 */
	public void recordAction(int action) {
		// Sends the action number as a string value under the launcher-action event.
		EventTracker.track("launcher-action", "action", String.valueOf(action));
	}
}
