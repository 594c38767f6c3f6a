/*
 * States of the side menu; MyRelativeLayout compares against Close to decide whether to take
 * touches.
 */
package com.cx.huanji.ui.widget;

public enum DragStatus {
	Drag, Open, Close
}
