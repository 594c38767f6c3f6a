/*
 * Summary tab with three lines, each a label and the number of items parsed from one received
 * file.
 */
package com.cx.huanji.localcontacts.fragment;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.view.ContactsFristActivity;

import java.util.ArrayList;
import java.util.List;

/** What was received from the old phone: how many contacts, messages and calls. */
public class RecordFragment extends OldPhoneListFragment {
	@Override
	List<String> loadLines() {
		List<String> lines = new ArrayList<String>();
		// Each count parses the whole file just to take its size; a missing file counts as 0.
		lines.add(getString(R.string.old_phone_contacts) + "：" + OldPhoneRecords.read(getActivity(), "contactinfo.xml", "contact").size());
		lines.add(getString(R.string.old_phone_sms) + "：" + OldPhoneRecords.read(getActivity(), "message.xml", "message").size());
		lines.add(getString(R.string.old_phone_call_log) + "：" + OldPhoneRecords.read(getActivity(), "calllog.xml", "calllog").size());
		return lines;
	}

	/** The tab was tapped: the list shows from its top while the records are read anew. */
	public void onTabClick() {
		// Only scrolls to the first line; it does not reload anything.
		if (listView != null)
			listView.setSelection(0);
	}

	@Override
	public void refreshList() {
		super.refreshList();
		// The activity's showRadioGroup is called only once the list exists.
		if (listView != null)
			ContactsFristActivity.showRadioGroup();
	}
}
