/*
 * Lists the files of a tidy-up page and lets the user tick them, tick all, or delete the ticked
 * ones. Ticks are held as File objects in chosen, kept apart from the ordered items list. When
 * duplicate marking is on, the constructor ticks every file whose name and length were already
 * seen. Each tick change reports the chosen and total counts to the listener. release() detaches
 * the listener.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 整理页的文件列表（重复或无用的应用、文档、音乐、视频）：勾选、全选、删除所选文件。
 * 重复列表里同名同大小的文件为一组，除每组第一个外都预先勾选。
 */
public class FmMergeAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final ArrayList<File> items = new ArrayList<File>();
	private final Set<File> chosen = new HashSet<File>();
	private ChAppListener listener;

	FmMergeAdapter(Context context, List list, ChAppListener listener, boolean duplicates) {
		this.context = context;
		this.listener = listener;
		// The key is the name plus the byte length. So two a.apk files of 1024 bytes share
		// a.apk/1024, and the second one starts ticked.
		Set<String> seen = new HashSet<String>();
		for (Object o : list) {
			File file = (File) o;
			items.add(file);
			// Only later repeats are ticked, so the first file of each group is kept unless the
			// user ticks it.
			if (duplicates && !seen.add(file.getName() + "/" + file.length())) {
				chosen.add(file);
			}
		}
		notifyCount();
	}

	public ArrayList<File> getChosenItems() {
		ArrayList<File> list = new ArrayList<File>();
		// Walks items rather than the set, so the result follows the list order.
		for (File file : items) {
			if (chosen.contains(file)) {
				list.add(file);
			}
		}
		return list;
	}

	public long getChosenFileSize() {
		long size = 0;
		// Reads each length from disk at call time, so a file already gone adds 0.
		for (File file : chosen) {
			size += file.length();
		}
		return size;
	}

	public void selectAll(boolean selected) {
		chosen.clear();
		if (selected) {
			chosen.addAll(items);
		}
		notifyDataSetChanged();
		notifyCount();
	}

	/** 删除所选文件，返回删掉的个数 */
	public int deleteChosen() {
		int deleted = 0;
		// A delete that fails is not counted. The list and the ticks are not updated here.
		for (File file : getChosenItems()) {
			if (file.delete()) {
				deleted++;
			}
		}
		return deleted;
	}

	public void release() {
		// Later counts are skipped, because notifyCount checks for a null listener.
		listener = null;
	}

	private void notifyCount() {
		if (listener != null) {
			listener.onSelectCountChanged(chosen.size(), items.size());
		}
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
		if (view == null) {
			view = LayoutInflater.from(context).inflate(LayoutRes.fm_merge_item, parent, false);
			// One listener serves every row; the tag set below tells it which file the row shows.
			view.setOnClickListener(this);
		}
		File file = items.get(position);
		view.setTag(file);
		((TextView) view.findViewById(IdRes.tv_name)).setText(file.getName());
		((TextView) view.findViewById(IdRes.tv_size)).setText(
				Formatter.formatFileSize(context, file.length()) + "  " + file.getParent());
		((CheckBox) view.findViewById(IdRes.cb_choose)).setChecked(chosen.contains(file));
		return view;
	}

	@Override
	public void onClick(View view) {
		File file = (File) view.getTag();
		// remove returns false when the file was not ticked, and then it is added, so a tap
		// toggles the tick.
		if (!chosen.remove(file)) {
			chosen.add(file);
		}
		((CheckBox) view.findViewById(IdRes.cb_choose)).setChecked(chosen.contains(file));
		notifyCount();
	}
}
