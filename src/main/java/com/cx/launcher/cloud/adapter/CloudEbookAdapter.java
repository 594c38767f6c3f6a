/*
 * Lists cloud ebooks with name, size, check box and download progress. Checked items are kept the
 * same way as in CheckListAdapter and reported through the same listener type. Each row's
 * EbookViewHolder is linked both ways with the item it shows. Download code can therefore reach a
 * book's row through item.holder and update its bar while the row is on screen.
 */
package com.cx.launcher.cloud.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.cloud.data.entity.CloudEbookItem;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;

import java.util.ArrayList;
import java.util.List;

/** 云端电子书：名字、大小、下载进度；点一行勾上或取消 */
public class CloudEbookAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	/**
	 * Held by reference, not copied, so the rows show the caller's list as it is.
	 */
	private List items;
	private final List checked = new ArrayList();
	private CheckListAdapter.SelectionListener itemListener;

	public CloudEbookAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List items) {
		this.items = items;
		checked.retainAll(items);
		notifyDataSetChanged();
	}

	public void setItemListener(CheckListAdapter.SelectionListener listener) {
		itemListener = listener;
	}

	public List getCheckedList() {
		return new ArrayList(checked);
	}

	public void selectAll() {
		checked.clear();
		checked.addAll(items);
		changed();
	}

	public void clearSelection() {
		checked.clear();
		changed();
	}

	@Override
	public void onClick(View row) {
		// The row's tag is its holder, set once at inflation; the holder's current item is the one
		// toggled.
		EbookViewHolder holder = (EbookViewHolder) row.getTag();
		if (!checked.remove(holder.item))
			checked.add(holder.item);
		changed();
	}

	private void changed() {
		notifyDataSetChanged();
		if (itemListener != null)
			itemListener.onSelectionChanged(checked.size(), checked.size() > 0 && checked.size() == items.size());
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
		EbookViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cloud_ebook_item, parent, false);
			holder = new EbookViewHolder();
			holder.name = (TextView) view.findViewById(R.id.tv_item_title);
			holder.size = (TextView) view.findViewById(R.id.tv_item_subtitle);
			holder.check = (CheckBox) view.findViewById(R.id.cb_item_select);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_ebook_progress);
			view.setTag(holder);
			view.setOnClickListener(this);
		} else {
			holder = (EbookViewHolder) view.getTag();
		}
		CloudEbookItem item = (CloudEbookItem) items.get(position);
		// A recycled holder still points at its old item. The back link is cleared only if that
		// item still points here, so an item already bound to another row keeps its link.
		if (holder.item != null && holder.item.holder == holder)
			holder.item.holder = null;
		holder.item = item;
		// From now on, progress for this item reaches this row.
		item.holder = holder;
		holder.name.setText(item.name);
		holder.size.setText(Formatter.formatFileSize(context, item.size));
		holder.check.setChecked(checked.contains(item));
		// A negative state means no task, so the bar is hidden but still takes its space.
		holder.progressBar.setVisibility(item.state >= 0 ? View.VISIBLE : View.INVISIBLE);
		// A finished task always shows a full bar, whatever progress value was last stored.
		holder.progressBar.setProgress(item.state == CloudTaskHandle.STATE_DONE ? 100 : item.progress);
		return view;
	}
}
