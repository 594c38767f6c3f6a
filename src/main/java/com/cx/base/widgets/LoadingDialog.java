package com.cx.base.widgets;

import android.content.Context;
import android.widget.TextView;

import com.cx.huanji.R;

/** 等待对话框：转圈和一行提示 */
public class LoadingDialog extends BaseDialog {
	private final TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading);
		messageText = (TextView) findViewById(R.id.loading_message);
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}
}
