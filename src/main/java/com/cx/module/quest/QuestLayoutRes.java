package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestLayoutRes {
	public static final int quest_load_device_activity = R.layout.quest_load_device_activity;
}
