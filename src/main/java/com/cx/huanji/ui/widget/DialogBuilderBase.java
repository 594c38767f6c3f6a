/*
 * The dialog built by DialogBuilder. The constructor sets the dialog_builder layout, then bind
 * fills the title, message and content, and bindButton sets up each button. Both need that layout
 * and are called after construction.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cx.base.widgets.BaseDialog;
import com.cx.huanji.R;

/** DialogBuilder 造出的对话框：标题、提示或自带的内容、取消和确定；没设的部分不显示 */
public class DialogBuilderBase extends BaseDialog {
	DialogBuilderBase(Context context) {
		super(context);
		// Set here so the findViewById calls in bind and bindButton find the views.
		setContentView(R.layout.dialog_builder);
	}

	void bind(CharSequence title, CharSequence message, View content) {
		showText(R.id.dialog_title, title);
		showText(R.id.dialog_message, message);
		// Added each time bind runs; a second call adds the content again.
		if (content != null)
			((FrameLayout) findViewById(R.id.dialog_content)).addView(content);
	}

	private void showText(int id, CharSequence text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		// Only null hides the view; an empty text still shows it.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	/** 按钮先交给 listener，再关掉对话框 */
	void bindButton(int id, int textId, final View.OnClickListener listener) {
		TextView button = (TextView) findViewById(id);
		// An id of 0 hides the button whatever the listener.
		if (textId == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
				// Runs even with no listener, so every shown button closes the dialog.
				dismiss();
			}
		});
	}
}
