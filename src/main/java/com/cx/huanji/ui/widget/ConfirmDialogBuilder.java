/*
 * Collects a message and up to two buttons, each given as a string resource or as text, then
 * create() builds a BaseDialog from dialog_confirm. A button is shown only when it has a listener.
 * Clicks pass the dialog and the button's DialogInterface constant to that listener, and the
 * dialog does not close itself.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.cx.base.widgets.BaseDialog;
import com.cx.huanji.R;

/** 确认对话框：一段提示和取消、确定两个按钮；没设的按钮不显示 */
public class ConfirmDialogBuilder {
	private final Context context;
	private CharSequence message;
	/**
	 * Resource ids; 0 means unset.
	 */
	private int positiveText, negativeText;
	/**
	 * When set, these win over the resource ids, whichever setter was called last.
	 */
	private CharSequence positiveLabel, negativeLabel;
	private DialogInterface.OnClickListener positiveListener, negativeListener;

	public ConfirmDialogBuilder(Context context) {
		this.context = context;
	}

	public ConfirmDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public ConfirmDialogBuilder setMessage(int messageId) {
		return setMessage(context.getText(messageId));
	}

	/** 这种对话框没有标题栏，标题就是提示文字 */
	public ConfirmDialogBuilder setTitle(int titleId) {
		// The title becomes the message, so a later setMessage replaces it.
		return setMessage(titleId);
	}

	public ConfirmDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		positiveText = textId;
		positiveListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		negativeText = textId;
		negativeListener = listener;
		return this;
	}

	/**
	 * Shares the listener field with the id setter, so the last call sets the listener. Text set
	 * here still beats any id.
	 */
	public ConfirmDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveLabel = text;
		positiveListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeLabel = text;
		negativeListener = listener;
		return this;
	}

	public BaseDialog create() {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setContentView(R.layout.dialog_confirm);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		// With setPositiveButton(R.string.ok, a) and then setPositiveButton("Yes", b), the button
		// reads "Yes" and calls b.
		bindButton(dialog, R.id.dialog_positive, positiveLabel != null ? positiveLabel : label(positiveText), positiveListener,
				DialogInterface.BUTTON_POSITIVE);
		bindButton(dialog, R.id.dialog_negative, negativeLabel != null ? negativeLabel : label(negativeText), negativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		return dialog;
	}

	private CharSequence label(int textId) {
		// A 0 id gives null, so the button shows no text.
		return textId == 0 ? null : context.getText(textId);
	}

	private static void bindButton(final BaseDialog dialog, int id, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		TextView button = (TextView) dialog.findViewById(id);
		// Without a listener the button is hidden even if it has text; with a listener and no text
		// it shows empty.
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is not dismissed here; the listener decides whether to close it.
				listener.onClick(dialog, which);
			}
		});
	}
}
