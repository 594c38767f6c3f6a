/*
 * Caps the feedback text at the activity's maxLength after each edit.
 */
package com.cx.huanji.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cx.huanji.StringRes;

/** 反馈内容最多 maxLength 个字，多出的截掉并提示 */
final class FeedbackTextWatcher implements TextWatcher {
	private final FeedBackActivity activity;

	FeedbackTextWatcher(FeedBackActivity activity) {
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
		// Deleting from the Editable fires this watcher again, but the length then equals
		// maxLength, so it stops there; with maxLength 200, pasting up to 250 characters removes
		// indexes 200 to 249.
		if (s.length() > activity.maxLength) {
			s.delete(activity.maxLength, s.length());
			activity.showToast(StringRes.feedback_too_long);
		}
	}
}
