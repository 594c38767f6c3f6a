/*
 * Lists the tidy categories, one row each. A row shows the title from getTitle, which includes the
 * count, and a button that passes the row's item to the ItemActionListener. The button hides once
 * its item is finished. findItem looks an item up by request code, and release stops further
 * clicks from reaching the listener.
 */
package com.cx.tidy.photo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.tidy.photo.TidyItem;

import java.util.List;

/** 照片整理的三类，各一行：张数和去整理 */
public class TidyAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final List<TidyItem> items;
	private ItemActionListener listener;

	public TidyAdapter(Context context, List<TidyItem> items, ItemActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public TidyItem findItem(int requestCode) {
		for (TidyItem item : items)
			if (item.getRequestCode() == requestCode)
				return item;
		// No item has that request code.
		return null;
	}

	public void release() {
		// Later clicks are then dropped by the null check in onClick.
		listener = null;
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
		TidyItem item = items.get(position);
		((TextView) view.findViewById(IdRes.tv_name)).setText(item.getTitle());
		((TextView) view.findViewById(IdRes.tv_size)).setText("");
		TextView action = (TextView) view.findViewById(IdRes.tv_action);
		action.setText(StringRes.to_tidy);
		// The tag carries the item to onClick.
		action.setTag(item);
		action.setOnClickListener(this);
		// Uses INVISIBLE rather than GONE, so the row keeps its layout once that category has
		// nothing left.
		action.setVisibility(item.isFinished() ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		TidyItem item = (TidyItem) v.getTag();
		if (listener != null)
			listener.onItemAction(item.getRequestCode(), item);
	}
}
