/*
 * Implementers receive the new count each time it changes.
 */
package com.cx.huanji.ui;

/** 未安装应用列表的个数变了 */
public interface SlidingFragmentListener {
	void setUninstallCount(int count);
}
