/*
 * Base of a checkable two-line list. Subclasses give only each item's title and subtitle, while
 * this class owns the shown items, the checked items and the search text. Each row view is tagged
 * with its item and sends clicks to onClick, which flips that item. Every selection change redraws
 * the rows and reports the count, and whether all shown items are checked, to the listener.
 */
package com.cx.launcher.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.R;

import java.util.ArrayList;
import java.util.List;

/** 可勾选的两行列表（云端联系人、通话记录）：点一行勾上或取消；勾选一变就告诉 itemListener */
public abstract class CheckListAdapter extends BaseAdapter implements View.OnClickListener {
	/** 勾选的变化：勾了几项，是否全选 */
	public interface SelectionListener {
		void onSelectionChanged(int count, boolean all);
	}

	protected final Context context;
	/**
	 * Always a private copy, so later changes to the caller's list do not reach the adapter.
	 */
	private List data = new ArrayList();
	private final List selected = new ArrayList();
	private SelectionListener itemListener;
	/** 搜索时标出的文字 */
	protected String highlight = "";

	protected CheckListAdapter(Context context) {
		this.context = context;
	}

	protected abstract String getTitle(Object item);

	protected abstract String getSubTitle(Object item);

	public void setData(List data) {
		this.data = new ArrayList(data);
		// Keeps checks only for items still in the new list. setShownData skips this step, so
		// checks made before a search stay in place.
		selected.retainAll(data);
		highlight = "";
		notifyDataSetChanged();
	}

	/** 搜索结果；text 是搜索的文字 */
	protected void setShownData(List data, String text) {
		this.data = new ArrayList(data);
		highlight = text;
		notifyDataSetChanged();
	}

	public void setItemListener(SelectionListener itemListener) {
		this.itemListener = itemListener;
	}

	public List getSelectedItems() {
		return new ArrayList(selected);
	}

	public void selectAll() {
		selected.clear();
		selected.addAll(data);
		selectionChanged();
	}

	public void clearSelection() {
		selected.clear();
		selectionChanged();
	}

	/** 点一行：勾上或取消 */
	@Override
	public void onClick(View row) {
		// remove returns false when the item was not checked, so one call both unchecks and tells
		// whether to check instead. Items are matched with equals.
		if (!selected.remove(row.getTag()))
			selected.add(row.getTag());
		selectionChanged();
	}

	private void selectionChanged() {
		notifyDataSetChanged();
		if (itemListener != null)
			itemListener.onSelectionChanged(selected.size(), selected.size() > 0 && selected.size() == data.size());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.cloud_check_item, parent, false);
		Object item = data.get(position);
		((TextView) view.findViewById(R.id.tv_item_title)).setText(getTitle(item));
		((TextView) view.findViewById(R.id.tv_item_subtitle)).setText(getSubTitle(item));
		((CheckBox) view.findViewById(R.id.cb_item_select)).setChecked(selected.contains(item));
		// The tag is set on every bind because a recycled row still carries the item it showed
		// last.
		view.setTag(item);
		view.setOnClickListener(this);
		return view;
	}
}
