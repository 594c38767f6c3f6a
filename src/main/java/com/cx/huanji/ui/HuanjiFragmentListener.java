/*
 * Callback through which the swap page reports typed events to the home page.
 */
package com.cx.huanji.ui;

/** 换机页把事件报给首页：事件类型 274 时 eventCode 是整理页签上显示的数目 */
public interface HuanjiFragmentListener {
	void onEventResult(int modulType, int eventCode, Object data);
}
