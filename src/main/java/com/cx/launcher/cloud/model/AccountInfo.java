/*
 * Immutable holder for the account the server returns after login, read only through its getters.
 */
package com.cx.launcher.cloud.model;

/** 服务器登录后给出的云备份账号 */
public class AccountInfo {
	private final AccountType accountType;
	private final String userId;
	private final String nickName;
	private final String avatarUrl;

	public AccountInfo(AccountType accountType, String userId, String nickName, String avatarUrl) {
		this.accountType = accountType;
		this.userId = userId;
		this.nickName = nickName;
		this.avatarUrl = avatarUrl;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	@Override
	public String toString() {
		// For example, a QQ login with user id 42 and nickname nick gives "QQ_ACCOUNT:42,nick";
		// the avatar URL is left out.
		return accountType + ":" + userId + "," + nickName;
	}
}
