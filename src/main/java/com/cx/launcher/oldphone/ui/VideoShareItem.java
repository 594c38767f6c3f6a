/*
 * Ties request code 4 and server kind "videos" to the video chooser, distinct from the other
 * kinds' codes.
 */
package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 4: videos, chosen in ChooseVideoActivity. */
class VideoShareItem extends ShareItem {
	VideoShareItem(QuestMainShareActivity activity) {
		super(activity, 4, "videos", StringRes.share_kind_videos, "com.cx.huanji.ui.ChooseVideoActivity");
	}
}
