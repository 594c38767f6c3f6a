package com.cx.base.widgets;

import android.content.Context;
import android.widget.TextView;

import com.cx.huanji.R;

/** 加载中对话框：转圈和一行提示，默认不能取消 */
public class LoadingDialog extends BaseDialog {
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loading_message);
		setCancelable(false);
	}

	/** 转圈的显示与否 */
	public void setShowProgress(boolean show) {
		findViewById(R.id.loading_progress).setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
