/*
 * Callbacks of one tidy run; TidyManager delivers them on the main thread.
 */
package com.cx.huanji.data.tidy;

import java.util.List;

/** 整理的进程：开始（-1 为整理全部），各组标题，找到的每一行，结束（-2 为整理完） */
public interface TidyListener {
	void onTidyBegin(int type);

	void onTidyGroupTitle(String title);

	void onItemShown(TidyItem item);

	void onTidyItemsChanged(List items);

	void onTidyEnd(int result);

	void onTidyReset();
}
