/*
 * Callback fired by ScrollLayout.setEditMode only when the mode actually changes.
 */
package com.cx.module.quest.widget;

/** ScrollLayout: Edit mode (a long press) began or ended. */
public interface OnEditModeListener {
	void onEditMode(boolean mode);
}
