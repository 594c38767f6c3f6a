/*
 * Keeps the document merge list starting below its header by passing its top view and list to the
 * shared padding listener.
 */
package com.cx.huanji.ui;

public class DocLayoutListener extends FmMergeLayoutListener {
	DocLayoutListener(FmMergeDocActivity activity) {
		super(activity.topView, activity.listView);
	}
}
