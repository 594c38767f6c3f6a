/*
 * The two login methods an account can carry.
 */
package com.cx.launcher.cloud.model;

/** 云备份的登录方式 */
public enum AccountType {
	QQ_ACCOUNT, WX_ACCOUNT
}
