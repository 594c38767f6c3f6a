/*
 * Re-exports string ids from R under the same names, so quest code reads its text through
 * QuestStringRes.
 */
package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestStringRes {
	public static final int quest_link_error = R.string.quest_link_error;
	public static final int quest_link_success = R.string.quest_link_success;
	public static final int Telecom = R.string.Telecom;
	public static final int CMCC = R.string.CMCC;
	public static final int Unicom = R.string.Unicom;
	public static final int net_stata_2g = R.string.net_stata_2g;
	public static final int net_stata_3g = R.string.net_stata_3g;
	public static final int net_stata_4g = R.string.net_stata_4g;
	public static final int net_stata_5g = R.string.net_stata_5g;
	public static final int quest_pic_title = R.string.quest_pic_title;
	public static final int quest_pic_save = R.string.quest_pic_save;
	public static final int quest_pic_save_ok = R.string.quest_pic_save_ok;
	public static final int quest_pic_save_ok_num = R.string.quest_pic_save_ok_num;
	public static final int quest_pic_save_progress = R.string.quest_pic_save_progress;
	public static final int quest_pic_save_done = R.string.quest_pic_save_done;
	public static final int quest_share_cancel = R.string.quest_share_cancel;
	public static final int quest_doc_title = R.string.quest_doc_title;
	public static final int quest_music_title = R.string.quest_music_title;
}
