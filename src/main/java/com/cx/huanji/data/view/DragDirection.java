/*
 * Drag direction values for the drawer handle.
 */
package com.cx.huanji.data.view;

/** 抽屉接手的拖动方向 */
public enum DragDirection {
	NONE, UP, DOWN
}
