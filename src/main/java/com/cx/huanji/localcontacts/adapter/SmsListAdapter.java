/*
 * Binds SmsRow objects to reusable check rows and writes each checkbox click back into its row
 * before telling the subclass.
 */
package com.cx.huanji.localcontacts.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.huanji.localcontacts.bean.SmsRow;

import java.util.List;

/** 一个会话的短信列表：内容、时间和勾选框，收到的靠左、发出的靠右；勾选交给子类 */
public abstract class SmsListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List rows;
	/**
	 * Stored for subclasses; this class never reads it.
	 */
	protected final int mode;

	protected SmsListAdapter(Context context, List rows, int mode) {
		this.context = context;
		this.rows = rows;
		this.mode = mode;
	}

	protected abstract void onRowChecked(SmsRow row);

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Only a null view is inflated; a recycled one is fully rebound below.
			view = View.inflate(context, R.layout.contact_check_row, null);
		}
		final SmsRow row = (SmsRow) rows.get(position);
		TextView body = (TextView) view.findViewById(R.id.row_title);
		body.setText(row.body);
		// Type 1 aligns left; every other type, including unknown ones, aligns right.
		body.setGravity(row.type == 1 ? Gravity.LEFT : Gravity.RIGHT);
		((TextView) view.findViewById(R.id.row_sub)).setText(row.date);
		final CheckBox box = (CheckBox) view.findViewById(R.id.row_check);
		box.setChecked(row.checked);
		// The listener is replaced on each bind, so a recycled checkbox updates the row it now
		// shows and not the one it showed before.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's checked flag is set before onRowChecked, so the subclass sees the new
				// state.
				row.checked = box.isChecked();
				onRowChecked(row);
			}
		});
		return view;
	}
}
