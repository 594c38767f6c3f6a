package com.cx.huanji.data.tidy;

import java.util.List;

/** 整理的进度回调：开始、每一项、结束（-2 为明细清理完）、项目变了、显示一项、重置、组标题 */
public interface TidyCallback {
	void onTidyBegin(int total);

	void onTidyProgress(int type, TidyItem item, int deleted, float progress);

	void onTidyEnd(int result);

	void onTidyItemsChanged(List items);

	void onItemShown(TidyItem item);

	void onTidyReset();

	void onTidyGroupTitle(String title);
}
