/*
 * Loads the user-installed apps on a background thread and shows them with their APK sizes and
 * tick boxes. The ticked set starts from the given keys. Once the load is posted back to the main
 * thread, the set is cut down to the packages still present. From then on, taps and
 * toggleSelectAll report the counts to ChAppListener through notifySelection. getSelectedItems and
 * getSelectedSize read the ticked apps' APK files, and apkOf is also used by ChAppAdapter.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.base.model.TransferFileInfo;
import com.cx.huanji.IdRes;
import com.cx.huanji.R;
import com.cx.huanji.util.FileFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The apps installed on the phone (not the system's, not this one), with their APK sizes; a tap
 * ticks one. The key of an app is its package name; what is sent is its APK.
 */
public class ChooseAppAdapter extends BaseAdapter {
	private final Context context;
	private final ChAppListener listener;
	/**
	 * Empty until the load finishes and filled only on the main thread, so getCount is 0 before
	 * then.
	 */
	private final ArrayList<ApplicationInfo> apps = new ArrayList<>();
	private final LinkedHashSet<String> selected = new LinkedHashSet<>();

	public ChooseAppAdapter(Context context, Collection<String> keys, int fmFlag, ChAppListener listener) {
		this.context = context;
		this.listener = listener;
		// keys must not be null, because addAll on null throws.
		selected.addAll(keys);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ApplicationInfo> found = installedApps(ChooseAppAdapter.this.context);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The list is changed here on the main thread rather than on the loader
						// thread, because the list view reads it during layout.
						apps.addAll(found);
						ArrayList<String> present = new ArrayList<>();
						for (ApplicationInfo app : apps)
							present.add(app.packageName);
						// Drops ticked names that are no longer installed. For example, keys {a,
						// b} with only a found leaves {a}.
						selected.retainAll(present);
						notifyDataSetChanged();
						ChooseAppAdapter.this.listener.onLoadFinished();
						// onLoadFinished comes before the count, which now reflects the pruned
						// set.
						notifySelection();
					}
				});
			}
		}, "app-load").start();
	}

	/** The apps a user installed, whose APK can be read. */
	public static List<ApplicationInfo> installedApps(Context context) {
		ArrayList<ApplicationInfo> list = new ArrayList<>();
		// getInstalledApplications(0) returns every package. System apps, this app itself, and
		// apps whose sourceDir is not an existing file are skipped.
		for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0))
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())
					&& app.sourceDir != null && new File(app.sourceDir).isFile())
				list.add(app);
		return list;
	}

	final void notifySelection() {
		listener.onSelectCountChanged(selected.size(), apps.size());
	}

	public ArrayList<String> getSelectedKeys() {
		return new ArrayList<>(selected);
	}

	public long getSelectedSize() {
		// Sums APK file lengths; File.length gives 0 for a file that can't be found.
		long size = 0;
		for (ApplicationInfo app : apps)
			if (selected.contains(app.packageName))
				size += new File(app.sourceDir).length();
		return size;
	}

	/** The APKs of the ticked apps, to send. */
	public ArrayList<TransferFileInfo> getSelectedItems() {
		PackageManager pm = context.getPackageManager();
		ArrayList<TransferFileInfo> items = new ArrayList<>();
		for (ApplicationInfo app : apps)
			if (selected.contains(app.packageName))
				items.add(apkOf(app, pm));
		return items;
	}

	/** What is sent for an app: its APK, named after the package. */
	static TransferFileInfo apkOf(ApplicationInfo app, PackageManager pm) {
		// The transfer name is the package name plus .apk, the shown name is the app label, and
		// the path is the installed APK.
		TransferFileInfo info = new TransferFileInfo(CloudDataType.APP, app.packageName + ".apk",
				String.valueOf(app.loadLabel(pm)), app.sourceDir);
		info.setSize(new File(app.sourceDir).length());
		return info;
	}

	public void toggleSelectAll() {
		// If everything is ticked, the set switches to none; otherwise it switches to all. With no
		// apps loaded, 0 equals 0, so the set just stays empty.
		boolean all = selected.size() == apps.size();
		selected.clear();
		if (!all)
			for (ApplicationInfo app : apps)
				selected.add(app.packageName);
		notifyDataSetChanged();
		notifySelection();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
		final ApplicationInfo app = apps.get(position);
		PackageManager pm = context.getPackageManager();
		((ImageView) view.findViewById(R.id.file_icon)).setImageDrawable(app.loadIcon(pm));
		((TextView) view.findViewById(R.id.file_name)).setText(app.loadLabel(pm));
		((TextView) view.findViewById(R.id.file_info)).setText(FileFormatter.formatSize(new File(app.sourceDir).length()));
		((CheckBox) view.findViewById(IdRes.img_check)).setChecked(selected.contains(app.packageName));
		// A listener is set on every bind, replacing the one a recycled view carried, so a tap
		// acts on the app now shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.remove(app.packageName))
					selected.add(app.packageName);
				notifyDataSetChanged();
				notifySelection();
			}
		});
		return view;
	}
}
