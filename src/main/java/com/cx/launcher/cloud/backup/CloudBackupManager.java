package com.cx.launcher.cloud.backup;

import android.content.Context;

import com.cx.launcher.cloud.model.AccountInfo;

/** 云备份在本机的存储：账号（偏好文件 cloud_account，CloudAccountManager 从那里读） */
public class CloudBackupManager {
	private static CloudBackupManager instance;
	private final Context context;

	private CloudBackupManager(Context context) {
		this.context = context;
	}

	public static synchronized CloudBackupManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudBackupManager(context.getApplicationContext());
		return instance;
	}

	public void saveAccount(AccountInfo account) {
		context.getSharedPreferences("cloud_account", Context.MODE_PRIVATE).edit()
				.putString("userId", account.getUserId()).putString("type", account.getAccountType().name())
				.putString("nickName", account.getNickName()).putString("avatarUrl", account.getAvatarUrl()).apply();
	}
}
