/*
 * Expandable list adapter over the activity's mGroup list, where each SmsGroup is a parent row and
 * its SmsItem conversations are the children. It reads shared state straight from the activity,
 * including the per-conversation id lists in sms_ids_return. Checkbox clicks go out through the
 * optional SelectionListener; the adapter changes no selection itself.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.util.SmsGroup;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.huanji.tencent.tms.SelectionListener;

import java.util.ArrayList;
import java.util.HashMap;

/** 短信分组列表：组（名字、条数、整组勾选）和组里的会话（号码、条数、勾选） */
final class GroupAdapter extends BaseExpandableListAdapter {
	private final GroupSMS activity;
	private final Context context;
	private SelectionListener selectionListener;

	/**
	 * The threadSelection argument is not kept.
	 */
	GroupAdapter(GroupSMS activity, Context context, HashMap threadSelection) {
		this.activity = activity;
		this.context = context;
	}

	void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public int getGroupCount() {
		return activity.mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return activity.mGroup.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return activity.mGroup.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SmsGroup group = activity.mGroup.get(groupPosition);
		// A group row passes child -1, which tells the listener that the whole group was toggled.
		return bind(convertView, parent, group.name, String.valueOf(group.totalCount), group.isChecked, groupPosition, -1);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SmsItem item = (SmsItem) activity.mGroup.get(groupPosition).items.get(childPosition);
		// The key is the thread id followed by the address, the same key GroupChildClickListener
		// uses.
		ArrayList ids = (ArrayList) activity.sms_ids_return.get(item.threadId + item.address);
		// The plain total shows when there is no id list or when the whole conversation is
		// selected; otherwise it shows selected over total, so 3 chosen of 10 gives 3/10.
		String count = ids == null || item.allSelected ? String.valueOf(item.count) : ids.size() + "/" + item.count;
		// Four leading spaces indent each conversation under its group.
		return bind(convertView, parent, "    " + item.address, count, item.allSelected, groupPosition, childPosition);
	}

	private View bind(View view, ViewGroup parent, String title, String sub, boolean checked, final int group, final int child) {
		if (view == null) {
			view = View.inflate(context, R.layout.contact_check_row, null);
		}
		((TextView) view.findViewById(R.id.row_title)).setText(title);
		((TextView) view.findViewById(R.id.row_sub)).setText(sub);
		final CheckBox box = (CheckBox) view.findViewById(R.id.row_check);
		box.setChecked(checked);
		// The listener is set again on each bind, so a recycled checkbox reports the current group
		// and child positions. With no listener set, a click only flips the box.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(group, child, box.isChecked());
				}
			}
		});
		return view;
	}
}
