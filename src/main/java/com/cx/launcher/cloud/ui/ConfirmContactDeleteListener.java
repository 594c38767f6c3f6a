/*
 * Handles the confirm button of the cloud contact delete dialog. It closes the dialog and shows
 * loading. It then turns each checked contact into its position in the whole contactList, as a
 * string, and asks dataManager to delete those positions from cloudDevice, with the activity
 * taking the result.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.base.model.CloudDataType;

import java.util.ArrayList;
import java.util.List;

/** 删除云端联系人的确认框：按各项在备份里的位置向服务器删，结果回到 onDeleteResult */
class ConfirmContactDeleteListener implements View.OnClickListener {
	private final CloudContactActivity activity;

	ConfirmContactDeleteListener(CloudContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
		activity.showLoading(true);
		List<String> ids = new ArrayList<String>();
		for (Object item : activity.contactAdapter.getSelectedItems())
			ids.add(String.valueOf(activity.contactList.indexOf(item)));
		activity.dataManager.deleteItems(activity.cloudDevice, "contact", ids, CloudDataType.CONTACT.getValue(), activity);
	}
}
