package com.cx.module.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.base.model.GameItem;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 从服务器取游戏推送等数据：后台线程请求，主线程回调 */
public class LauncherManager {
	/** 服务器无应答或应答无法解析 */
	public static final int ERROR_NETWORK = 99;
	private static LauncherManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LauncherCallback callback;

	public static synchronized LauncherManager getInstance(Context context) {
		if (instance == null)
			instance = new LauncherManager();
		return instance;
	}

	public void setCallback(LauncherCallback callback) {
		this.callback = callback;
	}

	/** 请求 type 类的游戏列表（47：首页游戏推送） */
	public void requestData(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<GameItem> games = fetchGames(type);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null)
							return;
						if (games == null)
							callback.onErrorCode(type, ERROR_NETWORK);
						else
							callback.onGameDataReceived(type, games);
					}
				});
			}
		}, "launcher-" + type).start();
	}

	private static ArrayList<GameItem> fetchGames(int type) {
		try {
			String answer = NetworkUtil.post(ApiConfig.url("launcher/games"), new JSONObject().put("type", type).toString());
			if (answer == null)
				return null;
			JSONArray list = new JSONObject(answer).getJSONArray("list");
			ArrayList<GameItem> games = new ArrayList<GameItem>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				GameItem item = new GameItem();
				item.packageName = o.getString("pkg");
				item.name = o.optString("name");
				item.iconUrl = o.optString("icon");
				item.downloadUrl = o.getString("url");
				item.size = o.optLong("size");
				games.add(item);
			}
			return games;
		} catch (Exception e) {
			Logger.warn("LauncherManager", "request ", type, " failed: ", e.getMessage());
			return null;
		}
	}
}
