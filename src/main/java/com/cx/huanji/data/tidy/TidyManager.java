package com.cx.huanji.data.tidy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 手机整理的状态；整理过（偏好文件 "tidy" 的 "tidied"）后首页不再显示提示红点 */
public class TidyManager {
	private static TidyManager instance;
	private final Context context;
	private final List<TidyCallback> callbacks = new ArrayList<TidyCallback>();

	private TidyManager(Context context) {
		this.context = context;
	}

	public static synchronized TidyManager getInstance(Context context) {
		if (instance == null)
			instance = new TidyManager(context.getApplicationContext());
		return instance;
	}

	public boolean isTidied() {
		return context.getSharedPreferences("tidy", Context.MODE_PRIVATE).getBoolean("tidied", false);
	}

	/** 整理状态存在偏好里，随时可读 */
	public boolean isReady() {
		return true;
	}

	/** 还没整理过时提示去整理 */
	public boolean needsTidy() {
		return !isTidied();
	}

	public synchronized void addListener(TidyCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public synchronized void removeListener(TidyCallback callback) {
		callbacks.remove(callback);
	}
}
