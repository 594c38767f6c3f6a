/*
 * Dialog that always uses the CXDialog theme from the app's resources.
 */
package com.cx.base.widgets;

import android.content.Context;
import android.app.Dialog;

import com.cx.huanji.R;

/** 应用的对话框：无标题，内容自带背景 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context, R.style.CXDialog);
	}
}
