/*
 * A centered text label with fixed vertical padding, given to the refresh layout as its load-more
 * footer.
 */
package com.cx.newsgps.visible.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** 新闻列表正在加载更多时的提示 */
public class RefreshFooterView extends TextView {
	public RefreshFooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		setText("正在加载更多…");
	}
}
