/*
 * Callback a grouped list calls when a group or one of its items is checked or unchecked.
 */
package com.cx.huanji.tencent.tms;

/** 分组列表里勾选一组（childPosition 为 -1）或组里一项 */
public interface SelectionListener {
	void onSelectionChanged(int groupPosition, int childPosition, boolean checked);
}
