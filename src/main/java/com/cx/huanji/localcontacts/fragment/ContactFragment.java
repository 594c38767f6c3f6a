/*
 * Reads contact records from contactinfo.xml and extends each map with a display name, uppercase
 * pinyin and section letter. It sorts them and shows them in a list that puts a section label
 * wherever the letter changes. When the side bar reports a touched letter, the list scrolls to
 * that section's first row. load must run before the adapter is set, because the adapter reads the
 * shared contacts list directly.
 */
package com.cx.huanji.localcontacts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.util.OnLetterChangedListener;
import com.cx.huanji.localcontacts.util.SideBar;
import com.cx.huanji.tel.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The old phone's contacts under the first letters of their names' pinyin (A-Z, then #), with the A-Z bar. */
public class ContactFragment extends Fragment implements OnLetterChangedListener {
	ListView listView;
	/**
	 * Shared by load, the adapter and the side-bar callback; the maps are the parsed records
	 * themselves, extended in place with name, pinyin and letter keys.
	 */
	final List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contacts_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.lv_contacts);
		listView.setEmptyView(view.findViewById(R.id.tv_empty));
		SideBar sideBar = (SideBar) view.findViewById(R.id.side_bar);
		sideBar.setTextView((TextView) view.findViewById(R.id.tv_letter));
		sideBar.setOnTouchingLetterChangedListener(this);
		load();
		listView.setAdapter(new ContactAdapter());
		return view;
	}

	private void load() {
		// Cleared first, so building the view again does not duplicate every contact.
		contacts.clear();
		for (Map<String, String> contact : OldPhoneRecords.read(getActivity(), "contactinfo.xml", "contact")) {
			// A contact with no name element uses its phone field as the name.
			String name = contact.containsKey("name") ? contact.get("name") : String.valueOf(contact.get("phone"));
			String pinyin = PinyinHelper.getInstance().getPinyin(name).toUpperCase();
			// An empty pinyin goes into the # section, and so does any first character outside
			// A-Z, such as a pinyin that starts with a digit.
			char first = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
			contact.put("name", name);
			contact.put("pinyin", pinyin);
			contact.put("letter", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
			contacts.add(contact);
		}
		// The # section always sorts last. Inside the letters, and inside #, rows are ordered by
		// the full pinyin string, so ZHANG comes after LI.
		Collections.sort(contacts, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				boolean aOther = a.get("letter").equals("#"), bOther = b.get("letter").equals("#");
				return aOther != bOther ? (aOther ? 1 : -1) : a.get("pinyin").compareTo(b.get("pinyin"));
			}
		});
	}

	/** The letter a row's contact stands under. */
	public String getLetter(int position) {
		return contacts.get(position).get("letter");
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Linear scan; because the list is sorted by section, the first match is the section's top
		// row. A letter with no contacts leaves the position unchanged.
		for (int i = 0; i < contacts.size(); i++) {
			if (getLetter(i).equals(letter)) {
				listView.setSelection(i);
				return;
			}
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item, parent, false);
			Map<String, String> contact = contacts.get(position);
			TextView letter = (TextView) view.findViewById(R.id.tv_section);
			letter.setText(contact.get("letter"));
			// The label shows only on the first row of each run of one letter; rows with letters
			// A, A, B show it on rows 0 and 2.
			letter.setVisibility(position == 0 || !getLetter(position - 1).equals(getLetter(position)) ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.tv_name)).setText(contact.get("name"));
			((TextView) view.findViewById(R.id.tv_phone)).setText(contact.get("phone"));
			return view;
		}
	}
}
