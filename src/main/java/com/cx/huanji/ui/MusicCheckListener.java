/*
 * Shared merge click handling bound to tListAdapter and the same checkAllBox.
 */
package com.cx.huanji.ui;

/** 无用音乐（300）页的全选、确定、返回 */
public class MusicCheckListener extends FmMergeClickListener {
	MusicCheckListener(FmMergeMusicActivity activity) {
		super(activity, activity.tListAdapter, activity.checkAllBox);
	}
}
