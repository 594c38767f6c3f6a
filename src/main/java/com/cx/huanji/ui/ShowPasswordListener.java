/*
 * Switches the field between hidden and visible password input.
 */
package com.cx.huanji.ui;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

/** 密码对话框的“显示密码” */
class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
	private final EditText pwdText;

	ShowPasswordListener(IosDataTransitActivity activity, EditText pwdText) {
		this.pwdText = pwdText;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		pwdText.setInputType(InputType.TYPE_CLASS_TEXT
				| (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
		// The cursor is placed after the last character, so typing continues at the end of the
		// text.
		pwdText.setSelection(pwdText.length());
	}
}
