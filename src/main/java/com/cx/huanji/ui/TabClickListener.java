/*
 * tabIndex decides the direction: TAB_HUANJI switches to the merge tab, and any other value
 * switches to the huanji tab.
 */
package com.cx.huanji.ui;

import android.view.View;

/** 页签按钮：换机、整理两页互相切换 */
class TabClickListener implements View.OnClickListener {
	private final MainActivity activity;

	TabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.tabIndex == MainActivity.TAB_HUANJI)
			activity.showMergeTab();
		else
			activity.showHuanjiTab();
	}
}
