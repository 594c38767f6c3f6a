/*
 * Re-exports the quest screens' layout ids from R under the same names.
 */
package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestLayoutRes {
	public static final int quest_load_device_activity = R.layout.quest_load_device_activity;
	public static final int quest_pic_activity = R.layout.quest_pic_activity;
	public static final int quest_doc_activity = R.layout.quest_doc_activity;
	public static final int quest_music_activity = R.layout.quest_music_activity;
}
