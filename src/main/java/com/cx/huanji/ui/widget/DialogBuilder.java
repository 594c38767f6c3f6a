/*
 * Collects a title, message, custom content view and two buttons given by string resource ids.
 * create() hands them to a DialogBuilderBase, which hides whatever was not set and closes the
 * dialog after a button's listener runs.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.view.View;

import com.cx.huanji.R;

/** 带标题的对话框：setView 放自己的内容（菜单、重命名、详情），按钮收 View.OnClickListener */
public class DialogBuilder {
	private final Context context;
	private CharSequence title, message;
	private View content;
	/**
	 * 0 means that button is not shown.
	 */
	private int positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setTitle(int titleId) {
		// The resource is turned into text at once with context.
		return setTitle(context.getText(titleId));
	}

	public DialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public DialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setView(View content) {
		this.content = content;
		return this;
	}

	public DialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
		positiveText = textId;
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
		negativeText = textId;
		negativeListener = listener;
		return this;
	}

	public DialogBuilderBase create() {
		DialogBuilderBase dialog = new DialogBuilderBase(context);
		dialog.bind(title, message, content);
		// Unlike ConfirmDialogBuilder, a button with a text id is shown even when its listener is
		// null.
		dialog.bindButton(R.id.dialog_positive, positiveText, positiveListener);
		dialog.bindButton(R.id.dialog_negative, negativeText, negativeListener);
		return dialog;
	}
}
