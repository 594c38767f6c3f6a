/*
 * Dialog whose window spans the full screen width while its height follows the content; the size
 * is set in onCreate, after super.onCreate.
 */
package com.cx.base.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/** 游戏推荐弹层：与屏幕同宽 */
public class GameGridDialog extends BaseDialog {
	public GameGridDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
