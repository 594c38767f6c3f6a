/*
 * Pager of cards for pending rows. A new row is added only while it is pending and has an intent,
 * but an existing card with the same request code is always replaced, even by a finished row.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and
 * replacements appear at once.
 */
package com.cx.huanji.data.tidy.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.data.tidy.TidyItem;

import java.util.ArrayList;
import java.util.List;

/** 整理页上方的卡片：每个待整理的行一页 */
public class TidyPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final TidyShowActivity activity;
	private final List<TidyItem> items = new ArrayList<TidyItem>();

	public TidyPagerAdapter(TidyShowActivity activity) {
		this.activity = activity;
	}

	public void addItem(TidyItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).requestCode == item.requestCode) {
				items.set(i, item);
				notifyDataSetChanged();
				return;
			}
		}
		// A row that is already done, or that has nothing to open, never gets a new card.
		if (item.status == 0 && item.intent != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	/** 整理的结果：同一请求码的行换成新的，其余加在后面；整理页自己加的行（完善手机，56）留着 */
	public void setItems(List items) {
		for (Object item : items)
			addItem((TidyItem) item);
		notifyDataSetChanged();
	}

	public void removeItem(TidyItem item) {
		// Walks backwards, so removing an entry does not skip the one after it.
		for (int i = items.size() - 1; i >= 0; i--)
			if (items.get(i).requestCode == item.requestCode)
				items.remove(i);
		notifyDataSetChanged();
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so the pager destroys and rebuilds pages after each data
		// change.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(activity).inflate(LayoutRes.tidy_item, container, false);
		TidyItem item = items.get(position);
		((TextView) view.findViewById(IdRes.tv_name)).setText(item.title);
		((TextView) view.findViewById(IdRes.tv_size)).setText(item.description);
		TextView action = (TextView) view.findViewById(IdRes.tv_action);
		action.setText(item.actionText);
		action.setTag(item);
		action.setOnClickListener(this);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		TidyItem item = (TidyItem) v.getTag();
		activity.startActivityForResult(item.getIntent(activity), item.requestCode);
	}
}
