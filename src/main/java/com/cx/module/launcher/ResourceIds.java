/*
 * Re-exports four view ids from the app's R class so this package can reference them from one
 * holder.
 */
package com.cx.module.launcher;

import com.cx.huanji.R;

public final class ResourceIds {
	public static final int back_btn_goback = R.id.back_btn_goback;
	public static final int head_title_txt = R.id.head_title_txt;
	public static final int progressBar = R.id.progressBar;
	public static final int web_view = R.id.web_view;
}
