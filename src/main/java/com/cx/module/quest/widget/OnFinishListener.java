/*
 * Callback ScrollLayout calls when the first page is swiped back.
 */
package com.cx.module.quest.widget;

/** ScrollLayout: Swiped back past the first page: leave. */
public interface OnFinishListener {
	void onFinish();
}
