/*
 * Handles the confirm button of the cloud ebook delete dialog. It closes the dialog, shows
 * loading, collects the cloud path of every checked book and asks dataManager to delete them under
 * the DOC data type, with the activity taking the result.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.base.model.CloudDataType;
import com.cx.launcher.cloud.data.entity.CloudEbookItem;

import java.util.ArrayList;
import java.util.List;

/** 删除云端电子书的确认框：向服务器删勾选的书，结果回到 onDeleteResult */
class ConfirmEbookDeleteListener implements View.OnClickListener {
	private final CloudEbookActivity activity;

	ConfirmEbookDeleteListener(CloudEbookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
		activity.showLoading(true);
		List<String> names = new ArrayList<String>();
		for (Object item : activity.adapter.getCheckedList())
			names.add(((CloudEbookItem) item).path);
		activity.dataManager.deleteItems(activity.cloudDevice, "ebook", names, CloudDataType.DOC.getValue(), activity);
	}
}
