/*
 * Sets up MediaAdapter for the document list, passing DocSource as the source type and ib_doc as
 * the row icon.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;

import com.cx.huanji.DrawableRes;
import com.cx.module.data.source.DocSource;

import java.util.List;

/** 我的文档列表 */
public class DocListAdapter extends MediaAdapter {
	public DocListAdapter(Context context, List<?> data, int fmFlag, boolean selectable, ChAppListener listener) {
		super(context, fmFlag, selectable, listener, DocSource.class, DrawableRes.ib_doc);
	}
}
