/*
 * Shared merge layout listener bound to the music screen's topView and listView.
 */
package com.cx.huanji.ui;

public class MusicLayoutListener extends FmMergeLayoutListener {
	MusicLayoutListener(FmMergeMusicActivity activity) {
		super(activity.topView, activity.listView);
	}
}
