/*
 * Builds a two-button confirm dialog from the dialog_confirm layout without showing it; the caller
 * must call show.
 */
package com.cx.base.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cx.huanji.R;

/** 两个按钮的确认对话框：左边一般是取消，右边是确认；按钮的监听自己关掉对话框 */
public final class DialogFactory {
	public static BaseDialog createConfirmDialog(Context context, CharSequence message, CharSequence leftText,
			View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener) {
		BaseDialog dialog = new BaseDialog(context);
		// setContentView has to come first, or the lookups below find nothing; the layout must
		// hold the message, negative and positive views.
		dialog.setContentView(R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		TextView left = (TextView) dialog.findViewById(R.id.dialog_negative);
		left.setText(leftText);
		left.setOnClickListener(leftListener);
		TextView right = (TextView) dialog.findViewById(R.id.dialog_positive);
		right.setText(rightText);
		right.setOnClickListener(rightListener);
		return dialog;
	}
}
