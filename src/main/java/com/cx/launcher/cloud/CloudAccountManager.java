package com.cx.launcher.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.cx.launcher.cloud.model.CloudBackupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 云备份账号。登录的账号存在偏好文件 "cloud_account" 里：userId（有它才算登录）、avatarUrl、
 * lastBackupTime（上次备份完成的时间，毫秒）。
 */
public class CloudAccountManager {
	private static CloudAccountManager instance;
	private final SharedPreferences prefs;
	private final List<CloudBackupListener> listeners = new ArrayList<CloudBackupListener>();

	private CloudAccountManager(Context context) {
		prefs = context.getSharedPreferences("cloud_account", Context.MODE_PRIVATE);
	}

	public static synchronized CloudAccountManager getInstance(Context context) {
		if (instance == null)
			instance = new CloudAccountManager(context.getApplicationContext());
		return instance;
	}

	public void addListener(CloudBackupListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** 未登录时为 null */
	public CloudBackupInfo getBackupInfo() {
		if (prefs.getString("userId", null) == null)
			return null;
		return new CloudBackupInfo(prefs.getString("avatarUrl", null));
	}

	/** 没有备份过时为 0 */
	public long getLastBackupTime() {
		return prefs.getLong("lastBackupTime", 0);
	}
}
