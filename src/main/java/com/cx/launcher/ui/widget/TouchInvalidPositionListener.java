package com.cx.launcher.ui.widget;

/** A double tap on the empty space of a NotSlipGridView. */
public interface TouchInvalidPositionListener {
	/** Whether the touch was used. */
	boolean onTouchInvalidPosition();
}
