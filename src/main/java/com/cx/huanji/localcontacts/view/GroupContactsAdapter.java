/*
 * Expandable list adapter over the activity's day groups, where each child is a CallLogRecord. A
 * record counts as checked when its action is DEL. Checkbox clicks go through mark, which changes
 * that field and the activity's selectedIds together, and then notify the optional
 * SelectionListener.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.localcontacts.util.GroupInfo;
import com.cx.huanji.tel.entity.CallLogRecord;
import com.cx.huanji.tel.entity.RecordAction;
import com.cx.huanji.tencent.tms.SelectionListener;

import java.util.List;

/** 通话记录按日期分组：组（日期、条数、整组勾选）和记录（号码或名字、时间、勾选） */
final class GroupContactsAdapter extends BaseExpandableListAdapter {
	private final GroupContactsRecord activity;
	private final Context context;
	private SelectionListener selectionListener;

	GroupContactsAdapter(GroupContactsRecord activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	private List<CallLogRecord> records(int groupPosition) {
		// Each group's raw items list is treated as a list of CallLogRecord objects.
		return ((GroupInfo) activity.groups.get(groupPosition)).items;
	}

	private static boolean isDeleted(CallLogRecord r) {
		return r.action == RecordAction.DEL.getValue();
	}

	/** 勾上记为 DEL 并记入所选 id，取消则移出 */
	private void mark(CallLogRecord r, boolean checked) {
		r.action = (checked ? RecordAction.DEL : RecordAction.NONE).getValue();
		// Removing first stops an id from appearing twice when a record is checked again.
		// Integer.valueOf selects remove(Object) rather than remove(int index).
		activity.selectedIds.remove(Integer.valueOf(r.id));
		if (checked) {
			activity.selectedIds.add(Integer.valueOf(r.id));
		}
	}

	@Override
	public int getGroupCount() {
		return activity.groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return records(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return records(groupPosition).get(childPosition);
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
		boolean all = true;
		// The group box shows checked only when every record is DEL, so an empty group shows as
		// checked.
		for (CallLogRecord r : records(groupPosition)) {
			all &= isDeleted(r);
		}
		GroupInfo g = (GroupInfo) activity.groups.get(groupPosition);
		return bind(convertView, g.name, String.valueOf(g.items.size()), all, groupPosition, -1);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CallLogRecord r = records(groupPosition).get(childPosition);
		// Uses the number when the name is null or empty.
		String title = "    " + (r.name == null || r.name.length() == 0 ? r.number : r.name);
		// Only the hours and minutes of the record's date are shown.
		return bind(convertView, title, DateFormat.format("HH:mm", r.date).toString(), isDeleted(r), groupPosition, childPosition);
	}

	private View bind(View view, String title, String sub, boolean checked, final int group, final int child) {
		if (view == null) {
			view = View.inflate(context, LayoutRes.contact_check_row, null);
		}
		((TextView) view.findViewById(IdRes.row_title)).setText(title);
		((TextView) view.findViewById(IdRes.row_sub)).setText(sub);
		final CheckBox box = (CheckBox) view.findViewById(IdRes.row_check);
		box.setChecked(checked);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group row (child -1) marks every record in its group, and a child row marks
				// only its own record. Checking a group of 4 sets all 4 to DEL and adds 4 ids.
				List<CallLogRecord> list = records(group);
				for (int i = 0; i < list.size(); i++) {
					if (child < 0 || i == child) {
						mark(list.get(i), box.isChecked());
					}
				}
				// The listener is told only after the records are updated, so it sees the new
				// state.
				if (selectionListener != null) {
					selectionListener.onSelectionChanged(group, child, box.isChecked());
				}
			}
		});
		return view;
	}
}
