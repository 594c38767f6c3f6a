/*
 * Shared merge click handling bound to filterAdapter and selectAllBox.
 */
package com.cx.huanji.ui;

/** 山寨安装包（11）页的全选、确定、返回 */
public class SdcardAppClickListener extends FmMergeClickListener {
	SdcardAppClickListener(FmMergeAppActivity activity) {
		super(activity, activity.filterAdapter, activity.selectAllBox);
	}
}
