/*
 * Delete handler for the video list: the shared media delete logic, bound to this activity's
 * adapter and edit mode.
 */
package com.cx.huanji.ui;

/** 视频列表，消息 0：删掉选中的文件 */
class DeleteHandler extends MediaDeleteHandler {
	DeleteHandler(final MyMedioVideoActivity activity) {
		super(activity, () -> activity.adapter, activity::setEditMode);
	}
}
