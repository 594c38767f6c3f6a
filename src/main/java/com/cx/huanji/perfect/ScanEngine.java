/*
 * Sends the package names of installed apps to the recommend endpoint on a new thread and parses
 * the answer into PerfectItem objects. Results are delivered on the main thread. loadItems keeps
 * the list for the step screens, which read it through getCount, getItem and choose;
 * getDownloadItems later returns the chosen items. startScan only reports whether any
 * recommendation exists, and items is shared between threads and guarded by its own lock.
 */
package com.cx.huanji.perfect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善手机：把本机装了的应用发给服务器（POST perfect/recommend），拿回本机还缺的几类应用的推荐，
 * 逐条交给界面；用户确认的那些在完成时下载。
 */
public class ScanEngine {
	private static ScanEngine instance;
	/**
	 * Holds the application context, so the singleton never holds an activity.
	 */
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<PerfectItem> items = new ArrayList<PerfectItem>();
	private PerfectListener listener;
	private ScanResultListener resultListener;
	private volatile boolean scanning;

	private ScanEngine(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so two first calls cannot create two engines.
	 */
	public static synchronized ScanEngine getInstance(Context context) {
		if (instance == null)
			instance = new ScanEngine(context.getApplicationContext());
		return instance;
	}

	public void setListener(PerfectListener listener) {
		this.listener = listener;
	}

	/** 后台请求推荐；有推荐时交出第一条，请求失败或没有推荐时报错 */
	public void loadItems(final List<PackageInfo> apps) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PerfectItem> loaded = request(apps);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; the list is replaced under its lock, so a
						// getItem call never sees it half filled.
						synchronized (items) {
							items.clear();
							if (loaded != null)
								items.addAll(loaded);
						}
						if (listener == null)
							return;
						if (loaded == null || loaded.isEmpty())
							listener.onError();
						else
							listener.onItemLoaded(loaded.get(0));
					}
				});
			}
		}).start();
	}

	public void setResultListener(ScanResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/** 后台问服务器有没有推荐（整理页用），结果交给 ScanResultListener */
	public void startScan(final List<PackageInfo> apps) {
		// A second call while scanning is true does nothing; within this class, only setScanning
		// clears the flag.
		if (scanning)
			return;
		scanning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PerfectItem> loaded = request(apps);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (resultListener != null)
							resultListener.onPerfectPhoneResult(loaded != null && !loaded.isEmpty());
					}
				});
			}
		}).start();
	}

	private List<PerfectItem> request(List<PackageInfo> apps) {
		try {
			JSONArray installed = new JSONArray();
			for (PackageInfo app : apps)
				installed.put(app.packageName);
			// The body is {"apps":[package names]}. A null answer, an answer without a "list"
			// array, or any network or JSON exception makes this return null.
			String answer = NetworkUtil.post(ApiConfig.url("perfect/recommend"),
					new JSONObject().put("apps", installed).toString());
			if (answer == null)
				return null;
			JSONArray list = new JSONObject(answer).getJSONArray("list");
			List<PerfectItem> result = new ArrayList<PerfectItem>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				PerfectItem item = new PerfectItem();
				item.title = o.optString("title");
				item.typeName = o.optString("typeName");
				item.icon = o.optString("icon");
				// A missing type defaults to 1, a missing size to 0, and missing text fields to
				// empty strings.
				item.type = o.optInt("type", 1);
				item.packageName = o.optString("pkg");
				item.url = o.optString("url");
				item.size = o.optLong("size");
				result.add(item);
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/** 步数：每条推荐一步，最后一条之后是完成（界面的序号走到这里才只显示完成） */
	public int getCount() {
		synchronized (items) {
			// For example, three recommendations give 4 steps, and step index 3 is the completion
			// step, where getItem returns null.
			return items.size() + 1;
		}
	}

	/** 第 index 条推荐，越界时为 null */
	public PerfectItem getItem(int index) {
		synchronized (items) {
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}
	}

	/** 用户确认下载第 index 条 */
	public void choose(int index) {
		PerfectItem item = getItem(index);
		if (item != null)
			item.chosen = true;
	}

	public List<PerfectItem> getDownloadItems() {
		List<PerfectItem> list = new ArrayList<PerfectItem>();
		synchronized (items) {
			for (PerfectItem item : items)
				if (item.chosen)
					list.add(item);
		}
		// Returns a new list, in recommendation order.
		return list;
	}

	/** 完善过手机（偏好文件 "tidy" 的 "perfected"） */
	public void complete() {
		// apply writes the preference in the background without waiting.
		context.getSharedPreferences("tidy", Context.MODE_PRIVATE).edit().putBoolean("perfected", true).apply();
	}

	public void release() {
		// Drops both listeners, so a result still in flight calls no screen.
		listener = null;
		resultListener = null;
		synchronized (items) {
			items.clear();
		}
	}
}
