/*
 * Re-exports the snapshot activity layout id from the app's R class.
 */
package com.cx.module.launcher;

import com.cx.huanji.R;

public final class LayoutIds {
	public static final int lau_mo_snapshot_activity = R.layout.lau_mo_snapshot_activity;
}
