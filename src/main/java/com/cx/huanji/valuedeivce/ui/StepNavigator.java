/*
 * StepPage calls these by casting its activity, so the host activity must implement them.
 */
package com.cx.huanji.valuedeivce.ui;

/** 估价向导的翻页和提交，由 DeviceValueStepActivity 实现，各页调用 */
interface StepNavigator {
	void goPrevious();

	void goNext();

	void submitOrder();
}
