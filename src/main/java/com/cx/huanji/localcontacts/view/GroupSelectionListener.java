/*
 * Updates the SMS screen's selection after a group or conversation checkbox changes. In
 * threadSelection, each affected conversation's single-message picks are replaced by one
 * whole-thread entry. Then the group's checked flag, the list and the count are refreshed.
 */
package com.cx.huanji.localcontacts.view;

import com.cx.huanji.localcontacts.util.SmsGroup;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.huanji.tencent.tms.SelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 勾选整组或一个会话：会话记入 threadSelection，去掉它的单条勾选，再算组的勾选和总数 */
final class GroupSelectionListener implements SelectionListener {
	private final GroupSMS activity;

	GroupSelectionListener(GroupSMS activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(int groupPosition, int childPosition, boolean checked) {
		SmsGroup group = activity.mGroup.get(groupPosition);
		// A negative childPosition means the group box itself, so every conversation in the group
		// is affected.
		List<SmsItem> items = childPosition < 0 ? group.items
				: Collections.singletonList((SmsItem) group.items.get(childPosition));
		ArrayList<SelectedThread> threads = (ArrayList<SelectedThread>) activity.threadSelection.get(group.name);
		if (threads == null) {
			threads = new ArrayList<SelectedThread>();
			activity.threadSelection.put(group.name, threads);
		}
		for (SmsItem item : items) {
			item.allSelected = checked;
			// The key is threadId followed by the address; for example, thread 5 with address
			// "abc" gives "5abc".
			activity.sms_ids_return.remove(item.threadId + item.address);
			// Any earlier entry for this thread is removed first, so rechecking never leaves two
			// entries.
			for (Iterator<SelectedThread> it = threads.iterator(); it.hasNext();) {
				if (it.next().threadId == item.threadId) {
					it.remove();
				}
			}
			if (checked) {
				SelectedThread thread = new SelectedThread();
				thread.address = item.address;
				thread.threadId = item.threadId;
				thread.count = item.count;
				threads.add(thread);
			}
		}
		// The group counts as checked only when every item is; an empty group counts as checked.
		boolean all = true;
		for (SmsItem item : (List<SmsItem>) group.items) {
			all &= item.allSelected;
		}
		group.isChecked = all;
		activity.mSmsAdapter.notifyDataSetChanged();
		activity.refreshSelectCount();
	}
}
