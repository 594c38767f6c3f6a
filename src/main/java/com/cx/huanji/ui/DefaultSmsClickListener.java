/*
 * On each click, passes the package name given at construction to StringUtils.setDefaultSmsApp,
 * with the compose screen as the context.
 */
package com.cx.huanji.ui;

import android.view.View;

import com.cx.huanji.util.StringUtils;

/** 请用户把本应用设为默认短信应用 */
final class DefaultSmsClickListener implements View.OnClickListener {
	private final ComposeSmsActivity activity;
	private final String packageName;

	DefaultSmsClickListener(ComposeSmsActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		StringUtils.setDefaultSmsApp(activity, packageName);
	}
}
