package com.cx.huanji.data.view;

/** 抽屉滑动的回调 */
public interface ScrollListener {
	/** 抽屉位置：0 打开，1 收起 */
	void onSlideOffset(float offset);

	/** 点了把手；返回 true 时抽屉不再自己归位 */
	boolean closeDrawerOnBack();
}
