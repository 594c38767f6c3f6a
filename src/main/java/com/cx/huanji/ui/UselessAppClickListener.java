/*
 * Reuses FmMergeClickListener's select-all, confirm and back handling with this activity's filter
 * adapter and select-all box.
 */
package com.cx.huanji.ui;

/** 无用安装包（10）页的全选、确定、返回 */
public class UselessAppClickListener extends FmMergeClickListener {
	UselessAppClickListener(FmMergeAppActivity activity) {
		super(activity, activity.filterAdapter, activity.selectAllBox);
	}
}
