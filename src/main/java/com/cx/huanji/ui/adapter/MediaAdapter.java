/*
 * Lists one kind of media file, video by default, taken from a MediaSource on the SD card. load()
 * reads the files on a new thread, then on the main thread fills the list, keeps the received
 * files in dataManager, sorts newest first and tells the listener. A long press on a selectable
 * list starts edit mode. In edit mode a click flips a file's selection and each change reports the
 * selected and total counts. Outside edit mode a click opens the file with ACTION_VIEW. Subclasses
 * pass their own source class and icon and may replace typeOrder().
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.MediaSource;
import com.cx.module.data.source.StorageType;
import com.cx.module.data.source.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 我的视频列表（音乐、文档列表是它的子类）。fmFlag 为 1 时列出换机收到的文件，否则列出整个存储里的；
 * selectable 时长按进入编辑模式，编辑模式下点一项改选中，否则点一项用系统打开。
 */
public class MediaAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	final Context context;
	private final int fmFlag;
	private final boolean selectable;
	private final ChAppListener listener;
	private final MediaSource source;
	private final int icon;
	/**
	 * Bound to the main looper, so load results are applied on the UI thread that also reads
	 * files.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<File> files = new ArrayList<File>();
	/**
	 * Holds File objects. contains and remove compare them with File.equals, which is by path.
	 */
	private final ArrayList<File> selected = new ArrayList<File>();
	private boolean editMode;
	/**
	 * Volatile because release() and the posted load result may run on different threads.
	 */
	private volatile boolean released;
	/** 换机收到的这类文件，菜单上“换机记录”的提示 */
	public final Received dataManager = new Received(), recordStore = dataManager;

	/**
	 * data is not used; this constructor always lists videos with the video icon.
	 */
	public MediaAdapter(Context context, List<?> data, int fmFlag, boolean selectable, ChAppListener listener) {
		this(context, fmFlag, selectable, listener, VideoSource.class, DrawableRes.ib_video);
	}

	MediaAdapter(Context context, int fmFlag, boolean selectable, ChAppListener listener,
			Class<? extends MediaSource> sourceClass, int icon) {
		this.context = context;
		this.fmFlag = fmFlag;
		this.selectable = selectable;
		this.listener = listener;
		this.source = (MediaSource) DataFactory.create(context, StorageType.SDCARD, sourceClass);
		this.icon = icon;
	}

	/** 后台找文件，找完按时间排好，回调 onLoadFinished */
	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Received files are fetched even when fmFlag is not 1, because dataManager.items
				// is always set from them.
				final ArrayList<File> received = source.getReceivedFiles();
				final ArrayList<File> found = fmFlag == 1 ? received : source.getFiles();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A result that arrives after release() is dropped, so the listener is not
						// called once the screen has let go of the adapter.
						if (released)
							return;
						files.clear();
						files.addAll(found);
						dataManager.items = received;
						// Each load is sorted by time, whatever key was chosen before.
						sort(IdRes.time);
						listener.onLoadFinished();
					}
				});
			}
		}).start();
	}

	public void release() {
		released = true;
	}

	/** 按时间（新的在前），或按“类型”键：这里是大小（大的在前） */
	public void sort(int key) {
		// Any key other than IdRes.time uses typeOrder(). By time, files modified at 200 and 100
		// are ordered 200 then 100.
		Collections.sort(files, key == IdRes.time ? new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		} : typeOrder());
		notifyDataSetChanged();
	}

	/**
	 * Overridden by subclasses that order the type key another way.
	 */
	Comparator<File> typeOrder() {
		return new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Largest first; a file that no longer exists reports length 0 and sorts last.
				return Long.compare(b.length(), a.length());
			}
		};
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void enterEditMode() {
		editMode = true;
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;
		// Leaving edit mode drops the whole selection.
		selected.clear();
		selectionChanged();
	}

	public ArrayList<File> getSelectedItems() {
		// Returns the live list, so a caller that changes it changes the adapter's selection.
		return selected;
	}

	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : selected)
			paths.add(file.getPath());
		return paths;
	}

	/** 全选；已全选时全不选 */
	public void toggleSelectAll() {
		// Compares sizes only: 3 of 3 selected clears all, and 2 of 3 selects all 3.
		boolean all = selected.size() == files.size();
		selected.clear();
		if (!all)
			selected.addAll(files);
		selectionChanged();
	}

	/** 删掉选中的文件并移出列表，返回删掉的个数 */
	public int deleteSelected() {
		int deleted = 0;
		// Only files that were really deleted leave the list and are counted. Failures stay
		// listed, but the selection is cleared anyway.
		for (File file : selected) {
			if (file.delete()) {
				files.remove(file);
				deleted++;
			}
		}
		selected.clear();
		selectionChanged();
		// Reports through the same callback as a finished load, after the counts are sent.
		listener.onLoadFinished();
		return deleted;
	}

	private void selectionChanged() {
		notifyDataSetChanged();
		listener.onSelectCountChanged(selected.size(), files.size());
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(LayoutRes.medio_file_item, parent, false);
		File file = files.get(position);
		// The row carries its File so onClick and onLongClick can find it from the view alone.
		view.setTag(file);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		((ImageView) view.findViewById(IdRes.file_icon)).setImageResource(icon);
		((TextView) view.findViewById(IdRes.file_name)).setText(file.getName());
		((TextView) view.findViewById(IdRes.file_info)).setText(FileFormatter.formatSize(file.length()));
		CheckBox check = (CheckBox) view.findViewById(IdRes.file_check);
		check.setVisibility(editMode ? View.VISIBLE : View.GONE);
		check.setChecked(selected.contains(file));
		return view;
	}

	@Override
	public void onClick(View view) {
		File file = (File) view.getTag();
		if (editMode) {
			// remove returns false when the file was not selected, and only then is it added, so
			// each click flips the state.
			if (!selected.remove(file))
				selected.add(file);
			selectionChanged();
			return;
		}
		// Lower-casing first lets "A.MP4" find the same MIME type as "a.mp4"; an unknown extension
		// leaves the type null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName().toLowerCase(Locale.US));
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
		// NEW_TASK is needed because context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure to start a viewer, such as no app for the type, hands the row view to
			// the listener.
			listener.onItemClick(view);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning false leaves the long click unhandled when the list is not selectable or edit
		// mode is already on.
		if (!selectable || editMode)
			return false;
		selected.add((File) view.getTag());
		enterEditMode();
		listener.onItemLongClick(view);
		// The count is reported after edit mode is entered, so the listener sees the pressed file
		// already counted.
		listener.onSelectCountChanged(selected.size(), files.size());
		return true;
	}

	/** 换机收到的这类文件 */
	public static class Received {
		/**
		 * Assigned by reference in load(), not copied; getNewItems and getRecords return this same
		 * list.
		 */
		ArrayList<File> items = new ArrayList<File>();

		public List<File> getNewItems() {
			return items;
		}

		public List<File> getOtherNewItems() {
			// A new empty list on every call.
			return new ArrayList<File>();
		}

		public List<File> getRecords() {
			return items;
		}
	}
}
