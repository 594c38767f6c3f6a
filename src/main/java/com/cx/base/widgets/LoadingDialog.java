package com.cx.base.widgets;

import android.content.Context;
import android.os.Bundle;

import com.cx.huanji.R;

/** 转圈的等待框 */
public class LoadingDialog extends BaseDialog {
	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
	}
}
