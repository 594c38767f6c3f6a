package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.R;
import com.cx.huanji.model.ImageSelection;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.dao.MediaDao;
import com.cx.module.data.model.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The albums of the picture screen (this adapter, one row each) and the grid of the open album
 * (getItemAdapter). Without a path the albums are the MediaStore buckets; with one, the folders
 * under it. Mode 0 previews, 1 ticks whole albums, 2 ticks pictures in the open album; in pick
 * mode (fm_flag 2) pictures are ticked in the grid. The key of a picture is its path.
 */
public class ImageGridAdapter extends BaseAdapter {
	private static final String[] EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
	private final Context context;
	private final int fmFlag;
	private final DisplayImageOptions options;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	final ArrayList<String> folders = new ArrayList<>();
	final HashMap<String, ArrayList<ImageItem>> albums = new HashMap<>();
	private final LinkedHashSet<String> selected = new LinkedHashSet<>();
	private DocSelectionListener listener;
	private String path;
	private int mode;
	private String openFolder;
	private GridAdapter gridAdapter;
	public boolean allSelected;

	public ImageGridAdapter(Context context, int fmFlag, DisplayImageOptions options) {
		this.context = context;
		this.fmFlag = fmFlag;
		this.options = options;
	}

	public void setSelectionListener(DocSelectionListener listener) {
		this.listener = listener;
	}

	/** Ticks the pictures of an earlier pick: album name to a list of paths. */
	public void restoreSelection(HashMap mapIds) {
		if (mapIds != null)
			for (Object paths : mapIds.values())
				for (Object p : (List) paths)
					selected.add(String.valueOf(p));
	}

	/** Sets where the pictures are read from and loads them on a worker thread. */
	public void setPath(String path) {
		this.path = path;
		listener.onLoadStateChanged(false, 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LinkedHashMap<String, ArrayList<ImageItem>> found = load();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						albums.clear();
						albums.putAll(found);
						folders.clear();
						folders.addAll(found.keySet());
						LinkedHashSet<String> present = new LinkedHashSet<>();
						for (ArrayList<ImageItem> items : found.values())
							for (ImageItem item : items)
								present.add(item.getPath());
						selected.retainAll(present);
						notifyDataSetChanged();
						listener.onLoadStateChanged(true, folders.size());
						notifySelection(false);
					}
				});
			}
		}, "image-load").start();
	}

	private LinkedHashMap<String, ArrayList<ImageItem>> load() {
		LinkedHashMap<String, ArrayList<ImageItem>> found = new LinkedHashMap<>();
		if (path == null) {
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext())
						add(found, new File(cursor.getString(0)));
				} finally {
					cursor.close();
				}
			}
		} else {
			scan(found, new File(path));
		}
		return found;
	}

	private void scan(Map<String, ArrayList<ImageItem>> found, File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files) {
				if (file.isDirectory())
					scan(found, file);
				else
					add(found, file);
			}
	}

	private static void add(Map<String, ArrayList<ImageItem>> found, File file) {
		String name = file.getName().toLowerCase(Locale.US);
		boolean image = false;
		for (String ext : EXTENSIONS)
			image |= name.endsWith(ext);
		if (!image || !file.isFile())
			return;
		String folder = file.getParentFile().getName();
		ArrayList<ImageItem> items = found.get(folder);
		if (items == null)
			found.put(folder, items = new ArrayList<>());
		items.add(new ImageItem(file));
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode == 0)
			selected.clear();
		notifyDataSetChanged();
		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
	}

	/** Leaving the grid (gridShown) or the list; the ticks stay, and the counts are shown again. */
	public void setSelectMode(boolean gridShown, boolean confirmed) {
		notifyDataSetChanged();
		notifySelection(false);
	}

	final boolean ticking() {
		return fmFlag == 2 || mode > 0;
	}

	/** The grid of one album; it becomes the open album. */
	public BaseAdapter getItemAdapter(int position) {
		openFolder = folders.get(position);
		gridAdapter = new GridAdapter(albums.get(openFolder));
		notifySelection(true);
		return gridAdapter;
	}

	public ImageSelection getSelection() {
		return openFolder == null ? null : new ImageSelection(openFolder, albums.get(openFolder));
	}

	public void setSelection(ImageSelection selection) {
		openFolder = selection.folder;
	}

	/** Shows the albums again without the pictures whose files are gone; without inGrid, empty albums go too. */
	public void refresh(boolean inGrid) {
		for (ArrayList<ImageItem> items : albums.values())
			for (int i = items.size() - 1; i >= 0; i--)
				if (!new File(items.get(i).getPath()).exists())
					selected.remove(items.remove(i).getPath());
		if (!inGrid)
			for (int i = folders.size() - 1; i >= 0; i--)
				if (albums.get(folders.get(i)).isEmpty())
					albums.remove(folders.remove(i));
		notifyDataSetChanged();
		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
		notifySelection(inGrid);
	}

	private List<ImageItem> scope(boolean inGrid) {
		ArrayList<ImageItem> items = new ArrayList<>();
		if (inGrid) {
			if (openFolder != null)
				items.addAll(albums.get(openFolder));
		} else {
			for (String folder : folders)
				items.addAll(albums.get(folder));
		}
		return items;
	}

	public int getSelectedCount(boolean inGrid) {
		int count = 0;
		for (ImageItem item : scope(inGrid))
			if (selected.contains(item.getPath()))
				count++;
		return count;
	}

	public long getSelectedSize() {
		long size = 0;
		for (ImageItem item : scope(false))
			if (selected.contains(item.getPath()))
				size += item.getSize();
		return size;
	}

	/** Album name to the paths ticked in it. */
	public HashMap<String, ArrayList<String>> getSelectedIds() {
		HashMap<String, ArrayList<String>> ids = new HashMap<>();
		for (String folder : folders)
			for (ImageItem item : albums.get(folder))
				if (selected.contains(item.getPath())) {
					if (!ids.containsKey(folder))
						ids.put(folder, new ArrayList<String>());
					ids.get(folder).add(item.getPath());
				}
		return ids;
	}

	public void selectAll(boolean inGrid, boolean checked) {
		for (ImageItem item : scope(inGrid))
			setTicked(item.getPath(), checked);
		refresh(true);
	}

	private void setTicked(String key, boolean ticked) {
		if (ticked)
			selected.add(key);
		else
			selected.remove(key);
	}

	final void notifySelection(boolean inGrid) {
		List<ImageItem> items = scope(inGrid);
		int count = getSelectedCount(inGrid);
		listener.onSelectionChanged(count > 0 && count == items.size(), count, getSelectedSize(), inGrid);
	}

	/** Deletes one picture (file and MediaStore row). */
	public void deleteItem(Context context, ImageItem item) {
		if (MediaDao.deleteFile(context.getContentResolver(), item.getPath()))
			refresh(true);
	}

	/**
	 * Deletes the files of the ticked pictures of the open album or of all albums, telling the
	 * progress; runs on a worker thread, and refresh drops them from the lists afterwards.
	 */
	public void deleteSelected(boolean inGrid) {
		List<ImageItem> targets = new ArrayList<>();
		for (ImageItem item : scope(inGrid))
			if (selected.contains(item.getPath()))
				targets.add(item);
		int done = 0;
		for (ImageItem item : targets) {
			MediaDao.deleteFile(context.getContentResolver(), item.getPath());
			listener.onProgressUpdate(++done == targets.size(), targets.size(), done);
		}
	}

	public void release() {
		albums.clear();
		folders.clear();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
		final List<ImageItem> items = albums.get(folders.get(position));
		((TextView) view.findViewById(R.id.file_name)).setText(folders.get(position));
		long size = 0;
		int ticked = 0;
		for (ImageItem item : items) {
			size += item.getSize();
			if (selected.contains(item.getPath()))
				ticked++;
		}
		((TextView) view.findViewById(R.id.file_info)).setText(
				context.getString(R.string.ch_image_count, items.size()) + "  " + FileFormatter.formatSize(size));
		showImage((ImageView) view.findViewById(R.id.file_icon), items.isEmpty() ? null : items.get(0));
		final CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
		check.setVisibility(ticking() ? View.VISIBLE : View.GONE);
		check.setChecked(!items.isEmpty() && ticked == items.size());
		View box = view.findViewById(R.id.ll_check_view_in_group);
		box.setOnClickListener(mode == 1 ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean tick = !check.isChecked();
				for (ImageItem item : items)
					setTicked(item.getPath(), tick);
				refresh(false);
			}
		} : null);
		box.setClickable(mode == 1);
		return view;
	}

	final void showImage(ImageView view, ImageItem item) {
		if (item != null && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage("file://" + item.getPath(), view, options);
	}

	/** The pictures of one album; the tick box toggles a picture. */
	class GridAdapter extends BaseAdapter {
		private final List<ImageItem> items;

		GridAdapter(List<ImageItem> items) {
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
			final ImageItem item = items.get(position);
			view.setTag(IdRes.image_item, item);
			showImage((ImageView) view.findViewById(R.id.image_view), item);
			CheckBox check = (CheckBox) view.findViewById(IdRes.img_check);
			check.setVisibility(ticking() ? View.VISIBLE : View.GONE);
			check.setOnClickListener(null);
			check.setChecked(selected.contains(item.getPath()));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTicked(item.getPath(), ((CheckBox) v).isChecked());
					notifySelection(true);
				}
			});
			return view;
		}
	}
}
