/*
 * Binds one brand to a click and delegates to BrandAdapter.chooseModel, which starts the model
 * chooser with request code 0.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.view.View;

import com.cx.huanji.valuedeivce.model.DeviceBrand;

/** 点一个品牌：打开它的机型列表 */
class HotBrandClickListener implements View.OnClickListener {
	private final Activity activity;
	private final DeviceBrand brand;

	HotBrandClickListener(Activity activity, DeviceBrand brand) {
		this.activity = activity;
		this.brand = brand;
	}

	@Override
	public void onClick(View v) {
		BrandAdapter.chooseModel(activity, brand);
	}
}
