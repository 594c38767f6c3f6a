/*
 * Builds one line per call in calllog.xml: the name and number, or the number alone when there is
 * no name field, then the date and the raw duration with an s suffix, such as 42s.
 */
package com.cx.huanji.localcontacts.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The old phone's calls: who, when, how long (seconds). */
public class SyncFragment extends OldPhoneListFragment {
	@Override
	List<String> loadLines() {
		List<String> lines = new ArrayList<String>();
		for (Map<String, String> call : OldPhoneRecords.read(getActivity(), "calllog.xml", "calllog")) {
			String who = call.get("name") != null ? call.get("name") + " " + call.get("number") : call.get("number");
			lines.add(who + "\n" + date(call.get("date")) + "  " + call.get("duration") + "s");
		}
		return lines;
	}
}
