/*
 * Holds only the avatar URL of the logged-in account, fixed at construction.
 */
package com.cx.launcher.cloud.model;

/** 已登录的云备份账号 */
public class CloudBackupInfo {
	private final String avatarUrl;

	public CloudBackupInfo(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
