/*
 * Closes the dialog, then hands the access point and the typed text to wifiController.connect.
 */
package com.cx.huanji.ui;

import android.view.View;
import android.widget.EditText;

import com.cx.module.huanji.model.AccessPoint;

/** 对话框的“连接”：用输入的密码连接，没有密码框时用保存的配置 */
class PasswordConfirmListener implements View.OnClickListener {
	private final IosDataTransitActivity activity;
	private final AccessPoint wifi;
	private final EditText pwdText;

	PasswordConfirmListener(IosDataTransitActivity activity, AccessPoint wifi, EditText pwdText) {
		this.activity = activity;
		this.wifi = wifi;
		this.pwdText = pwdText;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		// The text is passed exactly as typed, with no trimming; a missing field gives a null
		// password.
		activity.wifiController.connect(wifi, pwdText == null ? null : pwdText.getText().toString());
	}
}
