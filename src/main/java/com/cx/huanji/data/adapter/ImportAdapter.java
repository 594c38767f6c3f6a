/*
 * List adapter for the import screen that holds ScanInfoItem rows in the order they arrive. Each
 * row shows a type label with its weight and a status label, both looked up in string arrays
 * loaded once. A single row can be redrawn through refreshView, because getView tags each view
 * with its item.
 */
package com.cx.huanji.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.helper.ScanInfoItem;

import java.util.ArrayList;

/** 导入页的各项：类别、条数、状态（等待、导入中、完成、失败） */
public class ImportAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ScanInfoItem> items = new ArrayList<ScanInfoItem>();
	/** 各类别和各状态的文字，每行都用，读一次 */
	private final String[] typeNames;
	private final String[] statusNames;

	public ImportAdapter(Context context) {
		this.context = context;
		typeNames = context.getResources().getStringArray(com.cx.huanji.R.array.import_types);
		statusNames = context.getResources().getStringArray(com.cx.huanji.R.array.import_status);
	}

	public void addItem(ScanInfoItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made through it need notifyDataSetChanged.
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * getType() and status index straight into the arrays, so both must be below the arrays'
	 * lengths; type 2 with weight 15 shows typeNames[2] + " (15)".
	 */
	public void refreshView(View view, ScanInfoItem item) {
		((TextView) view.findViewById(IdRes.tv_name)).setText(typeNames[item.getType()] + " (" + item.weight + ")");
		((TextView) view.findViewById(IdRes.tv_action)).setText(statusNames[item.status]);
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(LayoutRes.tidy_item, parent, false);
		view.setTag(items.get(position));
		refreshView(view, items.get(position));
		return view;
	}
}
