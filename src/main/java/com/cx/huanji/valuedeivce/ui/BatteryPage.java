/*
 * Wizard page that differs from StepPage only by reporting index 1.
 */
package com.cx.huanji.valuedeivce.ui;

import com.cx.huanji.valuedeivce.model.StepData;

/** 估价向导第 2 页：电池 */
public class BatteryPage extends StepPage {
	static BatteryPage newInstance(StepData data) {
		return withData(new BatteryPage(), data);
	}

	@Override
	int index() {
		return 1;
	}
}
