/*
 * Matches document files by these extensions; received ones sit under the DOC folder.
 */
package com.cx.module.data.source;

import android.content.Context;

/** 存储上的文档 */
public class DocSource extends MediaSource {
	public DocSource(Context context) {
		super(context, "DOC", ".txt", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".wps");
	}
}
