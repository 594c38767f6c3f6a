/*
 * Base tab that inflates the shared contacts layout without its side bar and fills the list with
 * the strings returned by the subclass's loadLines.
 */
package com.cx.huanji.localcontacts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cx.huanji.R;

import java.util.List;

/** A tab that lists lines made from the old phone's data. */
abstract class OldPhoneListFragment extends Fragment {
	ListView listView;

	abstract List<String> loadLines();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_fragment, container, false);
		view.findViewById(R.id.side_bar).setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.lv_contacts);
		listView.setEmptyView(view.findViewById(R.id.tv_empty));
		// loadLines runs here on the UI thread, as part of creating the view.
		refreshList();
		return view;
	}

	public void refreshList() {
		// Before onCreateView the list is null and a refresh does nothing; after that, each
		// refresh builds a new adapter from a fresh loadLines call.
		if (listView != null)
			listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.contacts_line, loadLines()));
	}

	static String date(String millis) {
		// A null or non-numeric value makes Long.parseLong throw, and the line then shows an empty
		// date instead of failing.
		try {
			return android.text.format.DateFormat.format("yyyy-MM-dd kk:mm", Long.parseLong(millis)).toString();
		} catch (RuntimeException e) {
			return "";
		}
	}
}
