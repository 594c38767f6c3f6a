package com.cx.huanji.ui.adapter;

import android.content.Context;

import java.util.List;

/** 无用（10）或山寨（11）应用安装包的列表 */
public class FilterAppAdapter extends FmMergeAdapter {
	public FilterAppAdapter(Context context, List list, int fmFlag, boolean selectable, ChAppListener listener,
			int type) {
		super(context, list, listener, false);
	}
}
