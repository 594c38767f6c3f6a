/*
 * List adapter for the tidy rows. Rows are keyed by request code, so a newer row with the same
 * code replaces the old one in place. Each row's action stays disabled until setTidyFinished(true)
 * and the list is redrawn. A click opens the row's intent with its own request code, so results
 * can be matched back to the row.
 */
package com.cx.huanji.data.tidy.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.data.tidy.TidyItem;

import java.util.ArrayList;
import java.util.List;

/** 整理页的各行：标题、说明、操作（整理完后才能点，打开这一行的界面） */
public class TidyAdapter extends BaseAdapter implements View.OnClickListener {
	private final TidyShowActivity activity;
	private final List<TidyItem> items = new ArrayList<TidyItem>();
	private boolean tidyFinished;

	public TidyAdapter(TidyShowActivity activity) {
		this.activity = activity;
	}

	/** 同一请求码的行换成新的，否则加在后面 */
	public void addItem(TidyItem item) {
		TidyItem old = findItemByRequest(item.requestCode);
		// The replacement takes the old row's position, so the order stays stable across updates.
		if (old != null)
			items.set(items.indexOf(old), item);
		else
			items.add(item);
		notifyDataSetChanged();
	}

	/** 整理的结果：同一请求码的行换成新的，其余加在后面；整理页自己加的行（完善手机，56）留着 */
	public void setItems(List items) {
		// Rows are never removed here; only clearItems empties the list.
		for (Object item : items)
			addItem((TidyItem) item);
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * No redraw happens here; callers must refresh afterwards for the action state to change.
	 */
	public void setTidyFinished(boolean tidyFinished) {
		this.tidyFinished = tidyFinished;
	}

	public TidyItem findItemByRequest(int requestCode) {
		for (TidyItem item : items)
			if (item.requestCode == requestCode)
				return item;
		return null;
	}

	/**
	 * This and the two methods below all redraw the whole list; the argument is not used.
	 */
	public void refreshItem(TidyItem item) {
		notifyDataSetChanged();
	}

	public void refreshItems() {
		notifyDataSetChanged();
	}

	public void refreshAll() {
		notifyDataSetChanged();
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
		// The position serves as the id, so ids are not stable across replacements.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(activity).inflate(LayoutRes.tidy_item, parent, false);
		TidyItem item = items.get(position);
		((TextView) view.findViewById(IdRes.tv_name)).setText(item.title);
		((TextView) view.findViewById(IdRes.tv_size)).setText(item.description);
		TextView action = (TextView) view.findViewById(IdRes.tv_action);
		action.setText(item.actionText);
		action.setTag(item);
		action.setOnClickListener(this);
		action.setEnabled(tidyFinished);
		// INVISIBLE rather than GONE keeps the row height the same whether or not the action
		// shows.
		action.setVisibility(item.showAction && item.status == 0 && item.intent != null ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public void onClick(View v) {
		TidyItem item = (TidyItem) v.getTag();
		// The request code doubles as the result code key in onActivityResult.
		activity.startActivityForResult(item.getIntent(activity), item.requestCode);
	}
}
