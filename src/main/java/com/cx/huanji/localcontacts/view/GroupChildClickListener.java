/*
 * Opens the message list of a tapped conversation and stores the tapped group index, group and
 * item on the activity. The address is sent both as the title and as the phone number. The earlier
 * selection for that conversation, found by thread id plus address, is passed only when one
 * exists.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cx.huanji.tel.entity.SmsItem;

import java.util.ArrayList;

/** 点一个会话：打开它的短信逐条勾选（请求码 100） */
final class GroupChildClickListener implements ExpandableListView.OnChildClickListener {
	private final GroupSMS activity;

	GroupChildClickListener(GroupSMS activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.mSmsGroupIndex = groupPosition;
		activity.mClickedSmsGroup = activity.mGroup.get(groupPosition);
		SmsItem item = (SmsItem) activity.mClickedSmsGroup.items.get(childPosition);
		activity.clickItem = item;
		Intent intent = new Intent(activity, ReceiveSMSInBoxForReceiveActivity.class);
		intent.putExtra("thread_Id", item.threadId);
		intent.putExtra("smstitlename", item.address);
		intent.putExtra("phonenumber", item.address);
		intent.putExtra("isChecked", item.allSelected);
		intent.putExtra("groupKey", activity.mClickedSmsGroup.name);
		ArrayList<Integer> ids = (ArrayList<Integer>) activity.sms_ids_return.get(item.threadId + item.address);
		if (ids != null) {
			intent.putIntegerArrayListExtra("smsIds", ids);
		}
		activity.startActivityForResult(intent, 100);
		// Returning true marks the click as handled.
		return true;
	}
}
