/*
 * Renders a flat list of ContactDetailItem rows as plain TextViews and styles each one by whether
 * it is a header or a field.
 */
package com.cx.huanji.localcontacts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.bean.ContactDetailItem;

import java.util.List;

/** 联系人详情：标题行加粗，字段行显示值 */
public class ContactDetailAdapter extends BaseAdapter {
	private final Context context;
	private final List<ContactDetailItem> items;

	/**
	 * The raw list must hold ContactDetailItem objects, because getView treats every element as
	 * one.
	 */
	public ContactDetailAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is already a TextView; anything else is replaced
		// by a fresh one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ContactDetailItem item = items.get(position);
		// Padding, colour, typeface and text are all reset on every bind, because a recycled view
		// still carries the previous row's style. A non-null header gives gray bold text;
		// otherwise the row shows the field's value in dark normal text.
		view.setPadding(32, 20, 32, 20);
		view.setTextColor(context.getResources().getColor(item.header != null ? R.color.text_gray : R.color.text_dark));
		view.setTypeface(null, item.header != null ? Typeface.BOLD : Typeface.NORMAL);
		view.setText(item.header != null ? item.header : item.field.getValue());
		return view;
	}
}
