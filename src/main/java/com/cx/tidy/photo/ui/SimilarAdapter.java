/*
 * Gathers adjacent PhotoGroup rows that share a timestamp into sets and shows each set as an
 * expandable header with its rows below. PhotoChecks lays out every row. groups is the flat row
 * list that deletes and select-all work on. sets is a view of groups rebuilt only in setData, so
 * after a delete setData must run again for headers and children to match. Selection spans all
 * photos in all rows.
 */
package com.cx.tidy.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.module.photo.PhotoGroup;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.listener.SelectionListener;
import com.cx.tidy.photo.PhotoScanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 相似照片：一组相似的照片一个可展开的标题（日期和张数），下面是它的各行 */
public class SimilarAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private ArrayList groups;
	/**
	 * Each inner list holds adjacent rows with one timestamp; its first row gives the header
	 * title.
	 */
	private final List<List<PhotoGroup>> sets = new ArrayList<List<PhotoGroup>>();
	private final int columnCount;
	private final PhotoChangeListener changeListener;
	final PhotoChecks checks;
	public boolean changed;

	public SimilarAdapter(Context context, ArrayList groups, Collection selected, int checkedIndex, int checkedIndex2,
			int columnCount, PhotoChangeListener changeListener, SelectionListener selectionListener,
			View.OnClickListener itemClickListener) {
		this.context = context;
		this.columnCount = columnCount;
		this.changeListener = changeListener;
		// Selection starts from the photos of all rows, flattened by collectPaths.
		checks = new PhotoChecks(context, selected, PhotoScanner.collectPaths(groups), selectionListener,
				itemClickListener);
		setData(groups);
	}

	/** 行按组（同一 timestamp）归到一起 */
	public void setData(ArrayList groups) {
		this.groups = groups;
		sets.clear();
		for (Object o : groups) {
			PhotoGroup row = (PhotoGroup) o;
			List<PhotoGroup> last = sets.isEmpty() ? null : sets.get(sets.size() - 1);
			// Only adjacent rows merge: timestamps 5, 5, 7, 5 give the sets [5, 5], [7], [5].
			if (last == null || last.get(0).getTimestamp() != row.getTimestamp())
				sets.add(last = new ArrayList<PhotoGroup>());
			last.add(row);
		}
		notifyDataSetChanged();
	}

	public ArrayList getGroups() {
		return groups;
	}

	public ArrayList getSelectedPaths() {
		return checks.getSelectedPaths();
	}

	public void updateSelection(ArrayList selected, long size) {
		checks.update(selected, size);
		notifyDataSetChanged();
	}

	public void selectAll(boolean all) {
		checks.selectAll(PhotoScanner.collectPaths(groups), all);
		notifyDataSetChanged();
	}

	public int deleteSelected() {
		// Removes emptied rows from groups but leaves sets untouched until setData runs again.
		int deleted = checks.deleteFromRows(groups);
		// Stays true once any delete has succeeded.
		changed |= deleted > 0;
		changeListener.onPhotosChanged();
		return deleted;
	}

	@Override
	public int getGroupCount() {
		return sets.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sets.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sets.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sets.get(groupPosition).get(childPosition);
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
		// Ids are positions, which shift when rows or sets are removed.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(PhotoLayouts.photo_group_head, parent, false);
		int count = 0;
		// The header count is the photos in all rows of the set; e.g. rows of 4 and 2 give 6.
		for (PhotoGroup row : sets.get(groupPosition))
			count += row.getPhotos().size();
		((TextView) view.findViewById(PhotoIds.time)).setText(sets.get(groupPosition).get(0).getTitle());
		((TextView) view.findViewById(PhotoIds.delete)).setText(String.valueOf(count));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(PhotoLayouts.photo_row, parent, false);
		// Child rows share the row layout but never show its date; the set header carries it.
		view.findViewById(PhotoIds.time).setVisibility(View.GONE);
		PhotoGroup row = sets.get(groupPosition).get(childPosition);
		LinearLayout cells = (LinearLayout) view.findViewById(PhotoIds.cells);
		// Needs the laid-out parent width to size the cells.
		checks.bindRow(cells, row, columnCount, parent.getWidth());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows take no clicks themselves; taps go to each cell's check box and image.
		return false;
	}
}
