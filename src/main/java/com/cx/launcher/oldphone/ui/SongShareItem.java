/*
 * Ties request code 2 and server kind "songs" to the music chooser, distinct from the other kinds'
 * codes.
 */
package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 2: songs, chosen in ChooseMusicActivity. */
class SongShareItem extends ShareItem {
	SongShareItem(QuestMainShareActivity activity) {
		super(activity, 2, "songs", StringRes.share_kind_songs, "com.cx.huanji.ui.ChooseMusicActivity");
	}
}
