/*
 * Shared merge click handling bound to reListAdapter and checkAllBox.
 */
package com.cx.huanji.ui;

/** 重复音乐（301）页的确定、返回 */
public class MusicBackListener extends FmMergeClickListener {
	MusicBackListener(FmMergeMusicActivity activity) {
		super(activity, activity.reListAdapter, activity.checkAllBox);
	}
}
