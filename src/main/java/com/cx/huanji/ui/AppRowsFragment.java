/*
 * Backs a list page whose rows come from the subclass's loadRows on a background thread and are
 * swapped into the shared rows list on the main thread, after which isReady turns true.
 * onCreateView builds the list and an adapter that reads rows directly, then starts the first
 * reload. A tap sends the row's intent for a result through the hosting activity and adds one to
 * the counter that getChosenCount returns.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/** 我的应用两个页签共用：后台载入一行行应用，点一行发出它的安装或卸载请求，数点过的行 */
abstract class AppRowsFragment extends Fragment implements AdapterView.OnItemClickListener {
	/** 一行：图标、名称、说明和点它时发出的请求 */
	static class Row {
		Drawable icon;
		String title;
		String info;
		Intent intent;
	}

	/**
	 * The adapter reads this list, and this class writes it only from the main-thread post in
	 * reload, so the list never shows a half-filled set of rows.
	 */
	final ArrayList<Row> rows = new ArrayList<Row>();
	/**
	 * Bound to the main looper, so the loaded rows are applied on the UI thread whatever thread
	 * reload runs on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BaseAdapter adapter;
	private TextView emptyView;
	/**
	 * Stays false until the first load has been applied, and a later reload never sets it back to
	 * false.
	 */
	private boolean ready;
	/**
	 * Counts taps, not distinct rows: tapping the same row twice gives 2.
	 */
	private int chosenCount;

	/** 在后台线程读出各行 */
	abstract List<Row> loadRows();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_app_list, container, false);
		ListView list = (ListView) view.findViewById(IdRes.app_list);
		emptyView = (TextView) view.findViewById(IdRes.app_empty);
		// With no rows the list shows the empty text view instead.
		list.setEmptyView(emptyView);
		adapter = new BaseAdapter() {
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
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: LayoutInflater.from(parent.getContext()).inflate(LayoutRes.medio_file_item, parent, false);
				Row item = rows.get(position);
				ImageView icon = (ImageView) row.findViewById(IdRes.file_icon);
				// Rows without their own icon fall back to the generic app icon, so a recycled
				// view never keeps the icon of an earlier row.
				if (item.icon != null)
					icon.setImageDrawable(item.icon);
				else
					icon.setImageResource(DrawableRes.ib_app);
				((TextView) row.findViewById(IdRes.file_name)).setText(item.title);
				((TextView) row.findViewById(IdRes.file_info)).setText(item.info);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		reload();
		return view;
	}

	final void reload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread, and the old rows stay on screen until the new list is
				// posted back.
				final List<Row> loaded = loadRows();
				handler.post(new Runnable() {
					@Override
					public void run() {
						rows.clear();
						rows.addAll(loaded);
						ready = true;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chosenCount++;
		// The request code is always 1, and the result goes to the activity, not to this fragment.
		getActivity().startActivityForResult(rows.get(position).intent, 1);
	}

	public boolean isReady() {
		return ready;
	}

	public int getChosenCount() {
		return chosenCount;
	}
}
