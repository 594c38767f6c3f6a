/*
 * Base for flat file lists. Subclasses give the MediaStore table, extensions, item model and icon,
 * and this class loads, shows, ticks, deletes and renames the files. load() reads on a new thread,
 * either the MediaStore rows or a recursive walk of folder, then posts the result to the main
 * thread. There items is replaced and the ticks are pruned to paths still present. Ticks are kept
 * as paths, not positions, so they survive reloads. Every change ends in notifySelection, so the
 * listener sees the counts.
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
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A list of media files: read from the MediaStore table, or with a folder given, the files of
 * that folder (what came from another phone). Loads on a worker thread; the key of a file is its
 * path. In select mode a tap on a row toggles it; the fixed pick mode never leaves select mode.
 */
public abstract class FileListAdapter extends BaseAdapter {
	final Context context;
	final int fmFlag;
	final ChAppListener listener;
	private final String folder;
	/**
	 * Fixed for the adapter's life. When it is set, select mode starts on and refresh never turns
	 * it off.
	 */
	private final boolean pickMode;
	private boolean selectMode;
	final ArrayList<MediaFile> items = new ArrayList<>();
	/**
	 * Paths of ticked files in tick order. The constructor seeds it with earlier keys, and each
	 * load prunes them.
	 */
	final LinkedHashSet<String> selectedKeys = new LinkedHashSet<>();
	/**
	 * Load results are applied through this handler, so items and selectedKeys change only on the
	 * main thread.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Checked before a load result is applied, so a result that arrives after release() is
	 * dropped.
	 */
	private volatile boolean released;

	FileListAdapter(Context context, Collection keys, int fmFlag, boolean pickMode, ChAppListener listener,
			String folder) {
		this.context = context;
		this.fmFlag = fmFlag;
		this.pickMode = pickMode;
		this.selectMode = pickMode;
		this.listener = listener;
		this.folder = folder;
		// Keys may be any objects. Each is stored as its String.valueOf form, so only keys equal
		// to a file path can match a row.
		for (Object key : keys)
			selectedKeys.add(String.valueOf(key));
		// Loading starts at once, so the listener must be ready to receive onLoadFinished.
		load();
	}

	abstract Uri contentUri();

	abstract String[] extensions();

	abstract MediaFile newItem(File file);

	abstract int iconId();

	/** Reads the list again on a worker thread; the screen hears onLoadFinished. */
	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null folder means the MediaStore query; otherwise the folder tree is walked.
				final List<MediaFile> found = folder == null ? queryStore() : scanFolder(new File(folder));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (released)
							return;
						items.clear();
						items.addAll(found);
						// Keeps only the ticks whose file is still listed, so a restored path of a
						// removed file is dropped before any count is reported.
						selectedKeys.retainAll(keysOf(items));
						notifyDataSetChanged();
						// The screen hears that loading finished before it gets the new counts.
						listener.onLoadFinished();
						notifySelection();
					}
				});
			}
		}, "file-list-load").start();
	}

	private static ArrayList<String> keysOf(List<MediaFile> list) {
		ArrayList<String> keys = new ArrayList<>();
		for (MediaFile item : list)
			keys.add(item.getPath());
		return keys;
	}

	private List<MediaFile> queryStore() {
		ArrayList<MediaFile> list = new ArrayList<>();
		for (File file : MediaDao.listFiles(context.getContentResolver(), contentUri(), extensions()))
			list.add(newItem(file));
		return list;
	}

	private List<MediaFile> scanFolder(File dir) {
		ArrayList<MediaFile> list = new ArrayList<>();
		// listFiles returns null for an unreadable folder or a non-folder, and that entry then
		// adds nothing.
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files) {
				// Subfolders are walked depth-first, and their files are placed where the
				// subfolder appears in the listing.
				if (file.isDirectory())
					list.addAll(scanFolder(file));
				else if (MediaDao.hasExtension(file.getName(), extensions()))
					list.add(newItem(file));
			}
		return list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MediaFile getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
			// The listener is attached once, when the row is created. The screen gets the view and
			// can find the file through the img_start tag.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v);
				}
			});
		}
		MediaFile item = items.get(position);
		// The item's own flag is reset from selectedKeys on every bind, so fresh items from a
		// reload match the key set.
		item.setSelected(selectedKeys.contains(item.getPath()));
		view.setTag(IdRes.img_start, item);
		((ImageView) view.findViewById(R.id.file_icon)).setImageResource(iconId());
		((TextView) view.findViewById(R.id.file_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.file_info)).setText(FileFormatter.formatSize(item.getSize()));
		CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
		// The box shows only in select mode, and its checked state always comes from the item's
		// flag.
		check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		check.setChecked(item.isSelected());
		return view;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/** Enters or leaves select mode (leaving drops the selection) and redraws the rows. */
	public void refresh() {
		// In pick mode the call only redraws. Otherwise it flips select mode, and leaving select
		// mode drops every tick.
		if (!pickMode) {
			selectMode = !selectMode;
			if (!selectMode)
				selectedKeys.clear();
		}
		notifyDataSetChanged();
		notifySelection();
	}

	/**
	 * Updates both the key set and the item's own flag, then reports the new count.
	 */
	public void setSelected(MediaFile item, boolean selected) {
		if (selected)
			selectedKeys.add(item.getPath());
		else
			selectedKeys.remove(item.getPath());
		item.setSelected(selected);
		notifyDataSetChanged();
		notifySelection();
	}

	public void toggleSelectAll() {
		// If every item is ticked, all ticks are cleared; otherwise every item is ticked. So 3 of
		// 5 becomes 5 of 5, and 5 of 5 becomes 0.
		boolean all = selectedKeys.size() == items.size();
		selectedKeys.clear();
		if (!all)
			selectedKeys.addAll(keysOf(items));
		notifyDataSetChanged();
		notifySelection();
	}

	final void notifySelection() {
		// Reports the ticked count against the total listed.
		listener.onSelectCountChanged(selectedKeys.size(), items.size());
	}

	public ArrayList<String> getSelectedKeys() {
		// Returns a copy in tick order, so callers cannot change the adapter's set.
		return new ArrayList<>(selectedKeys);
	}

	public long getSelectedSize() {
		// Sums over the listed items, so only files in the list add to the size.
		long size = 0;
		for (MediaFile item : items)
			if (selectedKeys.contains(item.getPath()))
				size += item.getSize();
		return size;
	}

	/** Deletes the selected files and their MediaStore rows; false when one could not be deleted. */
	public boolean deleteSelected() {
		boolean all = true;
		// Walks backward, so removing index i leaves the indexes still to visit unchanged.
		for (int i = items.size() - 1; i >= 0; i--) {
			MediaFile item = items.get(i);
			if (!selectedKeys.contains(item.getPath()))
				continue;
			// A row leaves the list only when its delete succeeded. A failed file stays listed but
			// loses its tick at the clear below.
			if (MediaDao.deleteFile(context.getContentResolver(), item.getPath()))
				items.remove(i);
			else
				all = false;
		}
		selectedKeys.clear();
		notifyDataSetChanged();
		notifySelection();
		return all;
	}

	/** Renames the file to name + ext in its folder; false for an empty or unchanged name or a taken one. */
	public boolean renameFile(MediaFile item, String name, String oldName, String ext) {
		// A blank name or the unchanged name is refused before the file is touched.
		if (name.trim().length() == 0 || name.equals(oldName))
			return false;
		// Keeps the old path, so a tick on it can move to whatever path item reports after the
		// rename.
		String from = item.getPath();
		if (!MediaDao.renameFile(context.getContentResolver(), item, name + ext))
			return false;
		// A ticked file stays ticked under its new key, now at the end of the tick order.
		if (selectedKeys.remove(from))
			selectedKeys.add(item.getPath());
		notifyDataSetChanged();
		return true;
	}

	public void release() {
		// The flag is set first, so a load that is still running will not refill the cleared list.
		released = true;
		items.clear();
	}
}
