/*
 * A single callback that lets the document screen reveal its recommendation strip once the
 * recommendations arrive.
 */
package com.cx.huanji.ui.adapter;

/** 文档页的推荐取到后，让界面显示推荐栏 */
public interface DocRecommendCallback {
	void showRecommend();
}
