package com.cx.huanji.ui.adapter;

import android.content.Context;

import java.util.List;

public class ChooseAppAdapter2 extends FmMergeAdapter {
	public ChooseAppAdapter2(Context context, List list, int fmFlag, boolean selectable, ChAppListener listener) {
		super(context, list, listener, true);
	}
}
