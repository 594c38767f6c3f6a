/*
 * Builds the rows of the parent list from an AppDataSource on SD card storage. For type 0 each
 * update package file becomes a row with an install intent. Otherwise each managed package except
 * this app becomes a row with an uninstall intent. Returning from any started activity reloads the
 * rows while the view exists.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cx.module.data.source.AppDataSource;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 本机装的应用：type 0 为存储上有新版安装包的（点了安装新版），其余为全部（点了卸载）；卸载回来重新载入 */
public class AppListFragment extends AppRowsFragment {
	public static AppListFragment newInstance(int type) {
		AppListFragment fragment = new AppListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored; the view check skips the reload once the view is
		// gone.
		if (getView() != null)
			reload();
	}

	@Override
	List<Row> loadRows() {
		Context context = getActivity().getApplicationContext();
		PackageManager pm = context.getPackageManager();
		AppDataSource source = (AppDataSource) DataFactory.create(context, StorageType.SDCARD, AppDataSource.class);
		ArrayList<Row> list = new ArrayList<Row>();
		if (getArguments().getInt("type") == 0) {
			for (File file : source.getUpdateList()) {
				// Flag 0 asks only for the archive's basic package info.
				PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
				list.add(row(pm, info, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive")));
			}
		} else {
			for (PackageInfo info : source.getManageList()) {
				// This app is left out of the uninstall list.
				if (!info.packageName.equals(context.getPackageName()))
					list.add(row(pm, info, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName))));
			}
		}
		return list;
	}

	private static Row row(PackageManager pm, PackageInfo info, Intent intent) {
		Row row = new Row();
		// Without applicationInfo the package name is used as the title and there is no icon.
		row.title = info.applicationInfo != null ? String.valueOf(info.applicationInfo.loadLabel(pm)) : info.packageName;
		row.info = info.versionName;
		row.icon = info.applicationInfo != null ? info.applicationInfo.loadIcon(pm) : null;
		row.intent = intent;
		return row;
	}
}
