/*
 * Reuses the merge page's button handling with the app activity's adapter and select-all box.
 */
package com.cx.huanji.ui;

/** 重复安装包（14）页的确定、返回 */
public class DuplicateAppClickListener extends FmMergeClickListener {
	DuplicateAppClickListener(FmMergeAppActivity activity) {
		super(activity, activity.chooseAdapter, activity.selectAllBox);
	}
}
