/*
 * Same delete handling as the video list, bound to the document activity's adapter and edit mode.
 */
package com.cx.huanji.ui;

/** 文档列表，消息 0：删掉选中的文件 */
class DocDeleteHandler extends MediaDeleteHandler {
	DocDeleteHandler(final MyMedioDocActivity activity) {
		super(activity, () -> activity.adapter, activity::setEditMode);
	}
}
