/*
 * First page of the wizard; index 0 hides the previous button and makes the next button read next
 * rather than submit.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.StepData;

/** 估价向导第 1 页：屏幕 */
public class ScreenPage extends StepPage {
	static ScreenPage newInstance(StepData data) {
		return withData(new ScreenPage(), data);
	}

	@Override
	int index() {
		return 0;
	}
}
