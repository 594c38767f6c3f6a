/*
 * Callback pair for one import item: it is told when the item starts, then given its final result.
 */
package com.cx.huanji.helper;

/** 一项导入的进度和结果 */
public interface ItemListener {
	void onItemChanged(ScanInfoItem item);

	void onItemFinished(ScanInfoItem item);
}
