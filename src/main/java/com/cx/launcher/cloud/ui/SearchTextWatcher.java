/*
 * Runs a search in the activity after every edit to the search box, passing the whole text; the
 * before and during callbacks do nothing.
 */
package com.cx.launcher.cloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** 云端数据列表的搜索框：文字一变就搜 */
class SearchTextWatcher implements TextWatcher {
	private final BaseCloudActivity activity;

	SearchTextWatcher(BaseCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.onSearch(s);
	}
}
