/*
 * FmMergeAdapter with duplicate marking on: repeats of a name and size start ticked.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;

import java.util.List;

public class DuplicateMusicAdapter extends FmMergeAdapter {
	public DuplicateMusicAdapter(Context context, List list, int fmFlag, boolean selectable, ChAppListener listener) {
		super(context, list, listener, true);
	}
}
