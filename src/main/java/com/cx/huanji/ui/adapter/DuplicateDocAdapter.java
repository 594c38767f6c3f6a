/*
 * FmMergeAdapter with duplicate marking on: repeats of a name and size start ticked.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;

import java.util.List;

public class DuplicateDocAdapter extends FmMergeAdapter {
	public DuplicateDocAdapter(Context context, List list, int fmFlag, boolean selectable, ChAppListener listener) {
		super(context, list, listener, true);
	}
}
