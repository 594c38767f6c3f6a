/*
 * Starts the valuation wizard for another merchant with the current device model. It launches with
 * request code 0 so the wizard's result returns to the result activity.
 */
package com.cx.huanji.valuedeivce.ui;

import android.content.Intent;
import android.view.View;

import com.cx.huanji.valuedeivce.model.Merchant;

/** 其他商家的"去估价"：同一机型在这家商家走一遍向导，结果交回结果页（请求码 0） */
class GoValueClickListener implements View.OnClickListener {
	private final DeviceValueResultActivity activity;
	private final Merchant merchant;

	GoValueClickListener(DeviceValueResultActivity activity, Merchant merchant) {
		this.activity = activity;
		this.merchant = merchant;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DeviceValueStepActivity.class);
		// These extra keys must match the ones DeviceValueStepActivity reads.
		intent.putExtra("merchant_key", merchant);
		intent.putExtra("device_modelinfo_key", activity.deviceValueInfo.model);
		intent.putExtra("open_type_key", 0);
		activity.startActivityForResult(intent, 0);
	}
}
