package com.cx.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 转圈等待框，可带一行文字 */
public class LoadingDialog extends Dialog {
	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(30, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setCancelable(false);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
