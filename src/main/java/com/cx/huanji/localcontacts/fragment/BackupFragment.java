/*
 * Builds one line per message in message.xml: the address and formatted date, then the body on a
 * new line. A missing address or body prints as null, and a bad date prints as empty.
 */
package com.cx.huanji.localcontacts.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The old phone's messages: who, when, what. */
public class BackupFragment extends OldPhoneListFragment {
	@Override
	List<String> loadLines() {
		List<String> lines = new ArrayList<String>();
		for (Map<String, String> sms : OldPhoneRecords.read(getActivity(), "message.xml", "message"))
			lines.add(sms.get("address") + "  " + date(sms.get("date")) + "\n" + sms.get("body"));
		return lines;
	}
}
