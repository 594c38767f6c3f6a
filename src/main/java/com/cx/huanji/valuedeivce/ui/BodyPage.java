/*
 * Wizard page that differs from StepPage only by reporting index 2.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.StepData;

/** 估价向导第 3 页：机身 */
public class BodyPage extends StepPage {
	static BodyPage newInstance(StepData data) {
		return withData(new BodyPage(), data);
	}

	@Override
	int index() {
		return 2;
	}
}
