/*
 * Shows one set of candidate fields for a contact merge and records which are chosen in a boolean
 * array indexed like items. getView builds a new row on every call: an icon tile for kind 0, a
 * checkbox for the other kinds. A tap on a row changes the array and redraws the list. The
 * getSelected methods read the choice back: the icon and names come from the first chosen row, and
 * the numbers are every chosen row.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cx.huanji.model.ContactField;

import java.util.ArrayList;
import java.util.List;

/**
 * 归并联系人时的一栏：kind 0 头像、1 名字（各选一个），2 号码（可多选，默认全选）。点一行切换选中。
 */
public class ContactAdapter extends BaseAdapter {
	private final Context context;
	private final List<ContactField> items;
	private final int kind;
	private final boolean[] selected;

	public ContactAdapter(Context context, List items, int kind, int flag) {
		this.context = context;
		this.items = items;
		this.kind = kind;
		// The array is sized once, so its flags line up with items only while the list keeps its
		// length.
		this.selected = new boolean[items.size()];
		for (int i = 0; i < selected.length; i++) {
			// Kind 2 starts with every row chosen and the other kinds with only row 0. With three
			// items, kind 1 gives true,false,false and kind 2 gives true,true,true.
			selected[i] = kind == 2 || i == 0;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactField cf = items.get(position);
		View view;
		if (kind == 0) {
			// A new view is built each time and convertView is never reused, so the click listener
			// always captures this row's position.
			ImageView icon = new ImageView(context);
			icon.setImageBitmap(cf.getIcon());
			icon.setPadding(8, 8, 8, 8);
			icon.setBackgroundColor(selected[position] ? Color.rgb(30, 136, 229) : Color.TRANSPARENT);
			view = icon;
		} else {
			CheckBox box = new CheckBox(context);
			box.setText(kind == 1 ? nameOf(cf.getNames()) : cf.getValue());
			box.setChecked(selected[position]);
			box.setClickable(false);
			view = box;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Numbers toggle independently. Icon and name act as a radio group: a tap clears
				// every other flag, so exactly one row stays chosen.
				if (kind == 2) {
					selected[position] = !selected[position];
				} else {
					for (int i = 0; i < selected.length; i++) {
						selected[i] = i == position;
					}
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

	private static String nameOf(String[] names) {
		if (names == null) {
			return "";
		}
		// A present first entry wins. Otherwise the non-null entries are joined with no separator,
		// so {null,"A","B"} gives "AB".
		if (names[0] != null) {
			return names[0];
		}
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			if (n != null) {
				sb.append(n);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the lowest chosen index, or null when nothing is chosen, for example with an empty
	 * list.
	 */
	private ContactField firstSelected() {
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				return items.get(i);
			}
		}
		return null;
	}

	public android.graphics.Bitmap getSelectedIcon() {
		ContactField cf = firstSelected();
		return cf == null ? null : cf.getIcon();
	}

	public String[] getSelectedNames() {
		ContactField cf = firstSelected();
		return cf == null ? null : cf.getNames();
	}

	/**
	 * Returns the chosen rows in list order, or an empty list when none is ticked.
	 */
	public ArrayList getSelectedNumbers() {
		ArrayList<ContactField> numbers = new ArrayList<ContactField>();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				numbers.add(items.get(i));
			}
		}
		return numbers;
	}
}
