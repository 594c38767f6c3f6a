/*
 * position is -1 when selectAll changed the whole grid.
 */
package com.cx.huanji.data.album;

/** 相册里选中的照片变了 */
public interface SelectionListener {
	void onSelectionChanged(int position, boolean isSelected, int curSelectedCount);
}
