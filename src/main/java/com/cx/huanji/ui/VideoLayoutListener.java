/*
 * Hands FmMergeVideoActivity's top view and list view to the shared FmMergeLayoutListener.
 */
package com.cx.huanji.ui;

public class VideoLayoutListener extends FmMergeLayoutListener {
	VideoLayoutListener(FmMergeVideoActivity activity) {
		super(activity.topView, activity.listView);
	}
}
