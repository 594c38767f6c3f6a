/*
 * Lazy singleton around the account manager taken from the application context; accountExists is
 * true when at least one account of the given type is registered on the device.
 */
package com.cx.huanji.accounts;

import android.accounts.AccountManager;
import android.content.Context;

/** 查本机是否已有某类型的账户 */
final class AccountHelper {
	private static AccountHelper instance;
	private final AccountManager accountManager;

	private AccountHelper(Context context) {
		accountManager = AccountManager.get(context.getApplicationContext());
	}

	static synchronized AccountHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AccountHelper(context);
		}
		return instance;
	}

	boolean accountExists(String accountType) {
		return accountManager.getAccountsByType(accountType).length > 0;
	}
}
