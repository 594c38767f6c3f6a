package com.cx.huanji.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cx.module.data.apk.ApkCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 存储上还没安装的应用安装包；点一个去安装。参数 autoinitdata_key 为 false 时等 refresh 再读 */
public class UninstalledAppFragment extends ListFragment {
	private SlidingFragmentListener listener;
	private final List<File> apks = new ArrayList<File>();
	private boolean ready;

	public void setListener(SlidingFragmentListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	/** 列出的安装包个数 */
	public int getChosenCount() {
		return apks.size();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() == null || getArguments().getBoolean("autoinitdata_key", true))
			refresh();
	}

	public void refresh() {
		apks.clear();
		apks.addAll(ApkCache.getInstance(getActivity()).getUninstalledApps());
		List<String> names = new ArrayList<String>();
		for (File apk : apks)
			names.add(apk.getName());
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		ready = true;
		if (listener != null)
			listener.setUninstallCount(apks.size());
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apks.get(position)),
				"application/vnd.android.package-archive");
		startActivity(install);
	}
}
