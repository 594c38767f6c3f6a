/*
 * Grid adapter over a list of images that keeps the chosen positions in a sorted set, so selected
 * items come back in grid order. A click toggles one cell and selectAll sets or clears all cells.
 * Each change goes to the optional listener along with the new count. Selections are positions, so
 * they stay correct only while items keeps its order.
 */
package com.cx.huanji.data.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** 相册网格：点一张选中或取消 */
public class AlbumAdapter extends BaseAdapter implements View.OnClickListener {
	private final Context context;
	private final List<ImageItem> items;
	private final TreeSet<Integer> selected = new TreeSet<Integer>();
	private SelectionListener listener;

	public AlbumAdapter(Context context, List<ImageItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	/** 上次选中的位置；null 时一张不选 */
	public void setSelectedPositions(List<Integer> positions) {
		selected.clear();
		// Out-of-range positions are dropped, so a selection saved from a longer list cannot point
		// past the end.
		if (positions != null) {
			for (Integer position : positions)
				if (position >= 0 && position < items.size())
					selected.add(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public ArrayList<Integer> getSelectedPositions() {
		return new ArrayList<Integer>(selected);
	}

	public ArrayList<ImageItem> getSelectedItems() {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		for (Integer position : selected)
			list.add(items.get(position));
		return list;
	}

	public void selectAll(boolean all) {
		selected.clear();
		// With all false the loop never runs and the selection stays empty; the listener gets -1
		// as the position because the whole grid changed.
		for (int i = 0; all && i < items.size(); i++)
			selected.add(i);
		notifyDataSetChanged();
		if (listener != null)
			listener.onSelectionChanged(-1, all, selected.size());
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
			view = LayoutInflater.from(context).inflate(LayoutRes.album_item, parent, false);
			// The click listener is attached once per inflated view; the position tag set on every
			// bind tells onClick which item a recycled view now shows.
			view.setOnClickListener(this);
		}
		view.setTag(position);
		// The image loader is given a file URI, hence the prefix on the plain path.
		ImageUtils.displayImage((ImageView) view.findViewById(IdRes.iv_icon), "file://" + items.get(position).getPath());
		((CheckBox) view.findViewById(IdRes.cb_choose)).setChecked(selected.contains(position));
		return view;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		// add returns true when the position was new, which means selected; otherwise remove runs
		// and succeeds, so the result is false, which means deselected.
		boolean isSelected = selected.add(position) || !selected.remove(position);
		((CheckBox) view.findViewById(IdRes.cb_choose)).setChecked(isSelected);
		if (listener != null)
			listener.onSelectionChanged(position, isSelected, selected.size());
	}
}
