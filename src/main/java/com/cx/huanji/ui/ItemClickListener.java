package com.cx.huanji.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cx.module.huanji.model.AccessPoint;

/** 点中网络列表的一项：连接它 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final IosDataTransitActivity activity;

	ItemClickListener(IosDataTransitActivity activity) {
		this.activity = activity;
	}

	/**
	 * The list position indexes wifiList directly, so the rows on screen and wifiList must stay in
	 * the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.connectToWifi((AccessPoint) activity.wifiList.get(position));
	}
}
