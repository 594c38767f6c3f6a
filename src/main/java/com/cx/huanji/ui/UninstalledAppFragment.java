/*
 * Lists the APK files found by the SD-card data source as rows, each opening the package
 * installer. The fragment binds ApkAnalysisService while it is attached, and each load asks the
 * binder for label, version and icon. When the service connects after a load, the rows are rebuilt
 * with that data. After every load the count goes to the listener on the UI thread.
 */
package com.cx.huanji.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;

import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.apk.ApkAnalysisBinder;
import com.cx.module.data.apk.ApkAnalysisService;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.data.source.AppDataSource;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.StorageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储上还没装的安装包；名称、版本和图标由 ApkAnalysisService 分析（没连上时显示文件名），点一个打开系统安装界面。
 */
public class UninstalledAppFragment extends AppRowsFragment implements ServiceConnection {
	/**
	 * volatile, so the binder set or cleared in the connection callbacks is seen by whatever
	 * thread runs loadRows.
	 */
	private volatile ApkAnalysisBinder analyzer;
	private SlidingFragmentListener listener;

	/** 整理页的抽屉：每次读完告诉它个数 */
	public void setListener(SlidingFragmentListener listener) {
		this.listener = listener;
	}

	/** 重读还没装的安装包 */
	public void refresh() {
		reload();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Bound here and unbound in onDetach, so the binding lasts exactly while the fragment is
		// attached.
		context.bindService(new Intent(context, ApkAnalysisService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDetach() {
		getActivity().unbindService(this);
		super.onDetach();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		analyzer = (ApkAnalysisBinder) service;
		// Rows loaded before the service connected show only file names, so a reload adds the
		// labels. With no view yet, it is skipped.
		if (getView() != null)
			reload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		analyzer = null;
	}

	@Override
	List<Row> loadRows() {
		Context context = getActivity().getApplicationContext();
		AppDataSource source = (AppDataSource) DataFactory.create(context, StorageType.SDCARD, AppDataSource.class);
		ArrayList<Row> list = new ArrayList<Row>();
		for (File file : source.getInstallList()) {
			Row row = new Row();
			// With no binder, or a result without a label, the row falls back to the file name and
			// its info is just the formatted size. With a label, the info is versionName, two
			// spaces, then the size.
			ApkInfo info = analyzer != null ? analyzer.analyzeApk(file.getPath()) : null;
			boolean known = info != null && info.label != null;
			row.title = known ? info.label : file.getName();
			row.info = (known ? info.versionName + "  " : "") + FileFormatter.formatSize(file.length());
			// The icon is loaded only when the analysis gave a non-empty path; otherwise it stays
			// null.
			row.icon = known && info.iconPath != null && info.iconPath.length() > 0
					? Drawable.createFromPath(info.iconPath) : null;
			row.intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			list.add(row);
		}
		final int count = list.size();
		// The listener is checked again inside the posted Runnable because setListener can clear
		// it before the post runs.
		if (listener != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (listener != null)
						listener.setUninstallCount(count);
				}
			});
		}
		return list;
	}
}
