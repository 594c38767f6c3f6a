/*
 * Handles the confirm button of the cloud call log delete dialog. It closes the dialog, shows
 * loading, maps each checked entry to its position in callLogList as a string and asks dataManager
 * to delete those positions from cloudDevice.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.base.model.CloudDataType;

import java.util.ArrayList;
import java.util.List;

/** 删除云端通话记录的确认框：按各项在备份里的位置向服务器删，结果回到 onDeleteResult */
class DeleteConfirmListener implements View.OnClickListener {
	private final CloudCalllogActivity activity;

	DeleteConfirmListener(CloudCalllogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
		activity.showLoading(true);
		List<String> ids = new ArrayList<String>();
		for (Object item : activity.adapter.getSelectedItems())
			ids.add(String.valueOf(activity.callLogList.indexOf(item)));
		activity.dataManager.deleteItems(activity.cloudDevice, "calllog", ids, CloudDataType.CALLLOG.getValue(), activity);
	}
}
