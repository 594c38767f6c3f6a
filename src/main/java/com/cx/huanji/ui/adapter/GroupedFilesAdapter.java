/*
 * Base for two-level file browsers. This adapter's rows are groups, and getItemAdapter hands out a
 * child adapter for one group's files. setPath() loads on a new thread, from MediaStore or by
 * walking a folder tree, and posts the grouped result to the main thread. There groups and files
 * are replaced and the path-keyed selected set is pruned. groups holds the keys in load order and
 * files maps each key to its list. Group rows and child rows share selected, and each change
 * reaches the DocSelectionListener through notifySelection.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.R;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Files in groups (albums, document types): this adapter lists the groups, getItemAdapter the
 * files of one, which becomes the open group. Loads on a worker thread from MediaStore, or with a
 * path from the folders under it. Mode 0 previews, 1 ticks whole groups, 2 ticks files in the open
 * group; when picking (fm_flag 2) files are ticked in the open group. The key of a file is its path.
 */
public abstract class GroupedFilesAdapter<K> extends BaseAdapter {
	final Context context;
	final int fmFlag;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Keys in order of first appearance during the load, because found is a LinkedHashMap.
	 */
	final ArrayList<K> groups = new ArrayList<>();
	final HashMap<K, ArrayList<MediaFile>> files = new HashMap<>();
	/**
	 * Ticked paths, shared by group rows and child rows.
	 */
	final LinkedHashSet<String> selected = new LinkedHashSet<>();
	/**
	 * Used without a null check, so it must be set before setPath or any tick change.
	 */
	DocSelectionListener listener;
	private String path;
	private int mode;
	/**
	 * Set by getItemAdapter. scope(true) reads it, and it is null until a group is opened.
	 */
	K openGroup;
	/**
	 * The latest child adapter, redrawn on mode changes and refreshes.
	 */
	private BaseAdapter childAdapter;
	public boolean allSelected;

	GroupedFilesAdapter(Context context, int fmFlag) {
		this.context = context;
		this.fmFlag = fmFlag;
	}

	/** The MediaStore table the files are read from when there is no path. */
	abstract Uri contentUri();

	abstract String[] extensions();

	/** The groups found, each with its files, read from MediaStore (path null) or under path. */
	private LinkedHashMap<K, ArrayList<MediaFile>> load(String path) {
		LinkedHashMap<K, ArrayList<MediaFile>> found = new LinkedHashMap<>();
		if (path == null) {
			for (File file : MediaDao.listFiles(context.getContentResolver(), contentUri(), extensions()))
				add(found, file);
		} else {
			scan(found, new File(path));
		}
		return found;
	}

	abstract String groupTitle(K group);

	abstract void showIcon(ImageView view, List<MediaFile> items);

	abstract BaseAdapter newChildAdapter(List<MediaFile> items);

	public void setSelectionListener(DocSelectionListener listener) {
		this.listener = listener;
	}

	/** Ticks the files of an earlier pick: group to a list of paths. */
	public void restoreSelection(HashMap mapIds) {
		// Only the list entries are used; the map keys are ignored. A null map changes nothing,
		// and the next load prunes paths that are no longer present.
		if (mapIds != null)
			for (Object paths : mapIds.values())
				for (Object p : (List) paths)
					selected.add(String.valueOf(p));
	}

	/** Sets where the files are read from and loads them on a worker thread. */
	public void setPath(String path) {
		this.path = path;
		// The screen is told that loading started before the thread begins.
		listener.onLoadStateChanged(false, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads the path stored above, on the worker thread.
				final LinkedHashMap<K, ArrayList<MediaFile>> found = load(GroupedFilesAdapter.this.path);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						files.clear();
						files.putAll(found);
						groups.clear();
						groups.addAll(found.keySet());
						LinkedHashSet<String> present = new LinkedHashSet<>();
						for (ArrayList<MediaFile> items : found.values())
							for (MediaFile item : items)
								present.add(item.getPath());
						// Drops ticks whose file was not found in this load.
						selected.retainAll(present);
						notifyDataSetChanged();
						// The count is the number of groups, and every group here holds at least
						// one file.
						listener.onLoadStateChanged(true, groups.size());
						// The counts reported here cover all groups.
						notifySelection(false);
					}
				});
			}
		}, "grouped-files-load").start();
	}

	/** Adds the files under dir, grouped by key (null: left out). */
	private void scan(LinkedHashMap<K, ArrayList<MediaFile>> found, File dir) {
		// listFiles gives null for an unreadable folder, and that folder then adds nothing.
		File[] list = dir.listFiles();
		if (list != null)
			for (File file : list) {
				if (file.isDirectory())
					scan(found, file);
				else
					add(found, file);
			}
	}

	abstract K groupOf(File file);

	abstract MediaFile newItem(File file);

	private void add(LinkedHashMap<K, ArrayList<MediaFile>> found, File file) {
		// A non-file gets no group, and groupOf may also return null, as DocAdapter does for a
		// .jpg. Both are skipped.
		K group = file.isFile() ? groupOf(file) : null;
		if (group == null)
			return;
		ArrayList<MediaFile> items = found.get(group);
		// A key enters found only together with its first file, so a fresh load has no empty
		// groups.
		if (items == null)
			found.put(group, items = new ArrayList<>());
		items.add(newItem(file));
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Mode 0 clears the ticks; modes 1 and 2 keep them.
		if (mode == 0)
			selected.clear();
		notifyDataSetChanged();
		// The child rows' boxes depend on ticking(), so they are redrawn as well.
		if (childAdapter != null)
			childAdapter.notifyDataSetChanged();
	}

	/** Leaving the open group (inGroup) or the list; the ticks stay, and the counts are shown again. */
	public void setSelectMode(boolean inGroup, boolean confirmed) {
		notifyDataSetChanged();
		notifySelection(false);
	}

	final boolean ticking() {
		// Boxes show when picking (fmFlag 2) or in any tick mode. fmFlag 0 with mode 0 hides them.
		return fmFlag == 2 || mode > 0;
	}

	/** The files of one group; it becomes the open group. */
	public BaseAdapter getItemAdapter(int position) {
		// Position indexes groups as last drawn. The child adapter wraps the group's live list, so
		// removals made by refresh show in it.
		openGroup = groups.get(position);
		childAdapter = newChildAdapter(files.get(openGroup));
		notifySelection(true);
		return childAdapter;
	}

	/** Shows the groups again without the files that are gone; without inGroup, empty groups go too. */
	public void refresh(boolean inGroup) {
		// Checks every file on disk. Missing files leave their group and selected, walking
		// backward so each removal keeps the indexes still to visit.
		for (ArrayList<MediaFile> items : files.values())
			for (int i = items.size() - 1; i >= 0; i--)
				if (!new File(items.get(i).getPath()).exists())
					selected.remove(items.remove(i).getPath());
		// With inGroup, empty groups are kept, so openGroup still maps to a list while its page is
		// shown.
		if (!inGroup)
			for (int i = groups.size() - 1; i >= 0; i--)
				if (files.get(groups.get(i)).isEmpty())
					files.remove(groups.remove(i));
		notifyDataSetChanged();
		if (childAdapter != null)
			childAdapter.notifyDataSetChanged();
		notifySelection(inGroup);
	}

	/**
	 * Returns the open group's files, or all files in group order. With no open group, the inGroup
	 * scope is empty.
	 */
	private List<MediaFile> scope(boolean inGroup) {
		ArrayList<MediaFile> items = new ArrayList<>();
		if (inGroup) {
			if (openGroup != null)
				items.addAll(files.get(openGroup));
		} else {
			for (K group : groups)
				items.addAll(files.get(group));
		}
		return items;
	}

	public int getSelectedCount(boolean inGroup) {
		int count = 0;
		for (MediaFile item : scope(inGroup))
			if (selected.contains(item.getPath()))
				count++;
		return count;
	}

	/**
	 * Always counts across all groups, whatever the scope.
	 */
	public long getSelectedSize() {
		long size = 0;
		for (MediaFile item : scope(false))
			if (selected.contains(item.getPath()))
				size += item.getSize();
		return size;
	}

	/** Group to the paths ticked in it. */
	public HashMap<K, ArrayList<String>> getSelectedIds() {
		HashMap<K, ArrayList<String>> ids = new HashMap<>();
		for (K group : groups)
			for (MediaFile item : files.get(group))
				if (selected.contains(item.getPath())) {
					// Only groups with at least one tick appear. A group with a.doc and b.doc
					// where only b is ticked maps to [b's path].
					if (!ids.containsKey(group))
						ids.put(group, new ArrayList<String>());
					ids.get(group).add(item.getPath());
				}
		return ids;
	}

	public void selectAll(boolean inGroup, boolean checked) {
		for (MediaFile item : scope(inGroup))
			setTicked(item.getPath(), checked);
		// Redraws both levels and drops files that are gone from disk.
		refresh(true);
	}

	final void setTicked(String key, boolean ticked) {
		if (ticked)
			selected.add(key);
		else
			selected.remove(key);
	}

	final void notifySelection(boolean inGroup) {
		List<MediaFile> items = scope(inGroup);
		int count = getSelectedCount(inGroup);
		// Requires count above 0, so an empty scope never reads as all selected: 4 of 4 gives
		// true, 0 of 0 gives false.
		listener.onSelectionChanged(count > 0 && count == items.size(), count, getSelectedSize(), inGroup);
	}

	/** Deletes one file (and its MediaStore row). */
	public void deleteItem(Context context, MediaFile item) {
		// Refreshes only when the delete succeeded.
		if (MediaDao.deleteFile(context.getContentResolver(), item.getPath()))
			refresh(true);
	}

	/**
	 * Deletes the ticked files of the open group or of all groups, telling the progress; runs on a
	 * worker thread, and refresh drops them from the lists afterwards.
	 */
	public void deleteSelected(boolean inGroup) {
		// Targets are collected first, so deleting never changes the list being walked.
		List<MediaFile> targets = new ArrayList<>();
		for (MediaFile item : scope(inGroup))
			if (selected.contains(item.getPath()))
				targets.add(item);
		// With no targets there is no progress call at all.
		int done = 0;
		for (MediaFile item : targets) {
			MediaDao.deleteFile(context.getContentResolver(), item.getPath());
			// Progress counts attempts, and done is true on the last one. Files stay listed until
			// refresh checks the disk, and one still present stays listed.
			listener.onProgressUpdate(++done == targets.size(), targets.size(), done);
		}
	}

	public void release() {
		// Clears both together, so every group in groups still has a list in files.
		files.clear();
		groups.clear();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A group row: icon, title, count and size; in mode 1 its box ticks the whole group. */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
		// The group's live list, which the click listener below also captures.
		final List<MediaFile> items = files.get(groups.get(position));
		((TextView) view.findViewById(R.id.file_name)).setText(groupTitle(groups.get(position)));
		long size = 0;
		int ticked = 0;
		for (MediaFile item : items) {
			size += item.getSize();
			if (selected.contains(item.getPath()))
				ticked++;
		}
		((TextView) view.findViewById(R.id.file_info)).setText(
				context.getString(R.string.ch_file_count, items.size()) + "  " + FileFormatter.formatSize(size));
		showIcon((ImageView) view.findViewById(R.id.file_icon), items);
		final CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
		check.setVisibility(ticking() ? View.VISIBLE : View.GONE);
		// Checked only when the group is non-empty and all its files are ticked, so 2 of 3 shows
		// unchecked.
		check.setChecked(!items.isEmpty() && ticked == items.size());
		View box = view.findViewById(IdRes.ll_check_view_in_group);
		// Only mode 1 lets the box tick a whole group. A tap sets every file to the opposite of
		// the box, so a partly ticked group becomes fully ticked. Other modes remove the listener
		// and make the box unclickable.
		box.setOnClickListener(mode == 1 ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean tick = !check.isChecked();
				for (MediaFile item : items)
					setTicked(item.getPath(), tick);
				// Redraws, drops missing files and empty groups, and reports counts for all
				// groups.
				refresh(false);
			}
		} : null);
		box.setClickable(mode == 1);
		return view;
	}
}
