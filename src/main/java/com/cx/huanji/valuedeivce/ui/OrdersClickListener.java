/*
 * Opens OrdersActivity with the merchant filter passed in the hsbid extra.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** 标题栏右边的"我的订单"：这家网页商家（104）的已售订单 */
class OrdersClickListener implements View.OnClickListener {
	private final Activity activity;

	OrdersClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, OrdersActivity.class).putExtra("hsbid", 104));
	}
}
