package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestIdRes {
	public static final int quest_load_1 = R.id.quest_load_1;
	public static final int quest_load_2 = R.id.quest_load_2;
	public static final int quest_load_3 = R.id.quest_load_3;
	public static final int tv_link_msg = R.id.tv_link_msg;
}
