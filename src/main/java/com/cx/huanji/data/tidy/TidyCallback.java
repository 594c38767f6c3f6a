/*
 * Adds per-row progress reports to the TidyListener callbacks.
 */
package com.cx.huanji.data.tidy;

/** 整理的进程，加上每一行的进度 */
public interface TidyCallback extends TidyListener {
	void onTidyProgress(int type, TidyItem item, int deleted, float progress);
}
