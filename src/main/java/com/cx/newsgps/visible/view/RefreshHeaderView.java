/*
 * A centered text label with fixed vertical padding, given to the refresh layout as its
 * pull-to-refresh header.
 */
package com.cx.newsgps.visible.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** 新闻列表刷新时的提示 */
public class RefreshHeaderView extends TextView {
	public RefreshHeaderView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setText("正在刷新…");
	}
}
