/*
 * A plain GridView subclass whose only member is the inflation constructor, which passes the XML
 * attributes straight to GridView.
 */
package com.cx.module.quest.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 照片网格（不分组时就是普通的 GridView） */
public class StickyGridHeadersGridView extends GridView {
	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
