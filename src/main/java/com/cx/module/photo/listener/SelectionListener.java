/*
 * Reports the selection's photo count and total size in bytes.
 */
package com.cx.module.photo.listener;

/** 选中的照片变了：张数和总大小 */
public interface SelectionListener {
	void onSelectionChanged(int count, long size);
}
