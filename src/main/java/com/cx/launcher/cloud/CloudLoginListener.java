/*
 * Login callbacks from CloudAccountManager: start, success with the server's account, logout with
 * the old account type, and errors with a code.
 */
package com.cx.launcher.cloud;

import com.cx.launcher.cloud.model.AccountInfo;
import com.cx.launcher.cloud.model.AccountType;

/** QQ / 微信登录云备份的过程，在主线程回调 */
public interface CloudLoginListener {
	void onLoginStart(AccountType accountType);

	void onLoginSuccess(AccountInfo loginInfo);

	/** 退出登录 */
	void onAccountCleared(AccountType accountType);

	void onLoginError(AccountType accountType, int errorCode);
}
