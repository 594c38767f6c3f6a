/*
 * Wraps DialogBuilder to build a titled dialog whose body is a view supplied by the caller; taps
 * outside cancel it only when the type is 4.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.view.View;

import com.cx.base.widgets.BaseDialog;

/** 有标题、内容是一个列表等视图、没有按钮的选择对话框；类型 4（列表选择）点框外可取消。 */
public class SelectorDialogBuilder {
	private final DialogBuilder builder;
	private int type;

	public SelectorDialogBuilder(Context context) {
		builder = new DialogBuilder(context);
	}

	public SelectorDialogBuilder setTitle(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	public SelectorDialogBuilder setContentView(View contentView) {
		builder.setView(contentView);
		return this;
	}

	public SelectorDialogBuilder setType(int type) {
		this.type = type;
		return this;
	}

	public BaseDialog create() {
		BaseDialog dialog = builder.create();
		// type defaults to 0, so without setType the dialog does not cancel on an outside touch.
		dialog.setCanceledOnTouchOutside(type == 4);
		return dialog;
	}
}
