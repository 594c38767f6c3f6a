/*
 * Only afterTextChanged acts, recomputing the send view's selected state after every edit.
 */
package com.cx.launcher.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cx.huanji.IdRes;

/** The send button lights up (selected) once the feedback is long enough to send (10 characters). */
class FeedbackTextWatcher implements TextWatcher {
	private final LauncherFeedBackActivity activity;

	FeedbackTextWatcher(LauncherFeedBackActivity activity) {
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
		// Trimming means surrounding spaces never count: "  abcdefghij  " trims to 10 characters
		// and selects the button, while "abc" does not.
		activity.findViewById(IdRes.tv_send).setSelected(s.toString().trim().length() >= 10);
	}
}
