/*
 * Receives each import item as ImportTaskRunner builds it, one item per received group.
 */
package com.cx.huanji.helper;

/** 导入的准备：每类收到的数据一项 */
public interface TidyCommandListener {
	void onAddInfoItem(ScanInfoItem item);
}
