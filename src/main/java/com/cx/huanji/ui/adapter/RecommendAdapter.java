/*
 * Loads apps recommended by the server as soon as it is built. A new thread fetches
 * "doc/recommend", parses its "list" array and keeps only packages that have no launch intent on
 * this phone. It then hands them to the UI thread, which fills the list and calls back
 * showRecommend. Clicking a row queues that app's download and shows a toast.
 */
package com.cx.huanji.ui.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/** 文档页的推荐：服务器推荐的看文档的应用（本机没装的），点一个加入下载管理 */
public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {
	private final Activity activity;
	/**
	 * Filled once, on the UI thread, when the request ends.
	 */
	private final ArrayList<GameItem> apps = new ArrayList<GameItem>();

	public RecommendAdapter(final Activity activity, final DocRecommendCallback callback) {
		this.activity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<GameItem> found = new ArrayList<GameItem>();
				try {
					// A null answer leaves found empty.
					String answer = NetworkUtil.get(ApiConfig.url("doc/recommend"));
					if (answer != null) {
						PackageManager pm = activity.getPackageManager();
						for (GameItem app : LauncherManager.parseGames(new JSONObject(answer).getJSONArray("list"))) {
							// No launch intent means the package is not installed or has no
							// launcher entry, and only then is the app kept.
							if (pm.getLaunchIntentForPackage(app.packageName) == null)
								found.add(app);
						}
					}
				} catch (Exception e) {
					// Any failure, such as a network error, bad JSON or no "list" key, is only
					// logged. Apps already kept before it stay in found.
					Logger.warn("RecommendAdapter", "recommend failed: ", e.getMessage());
				}
				// Posted whether or not the request failed, so showRecommend is always called,
				// possibly with an empty list.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apps.addAll(found);
						notifyDataSetChanged();
						callback.showRecommend();
					}
				});
			}
		}).start();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(LayoutRes.recommend_item, parent, false);
		GameItem app = apps.get(position);
		// The row carries its app so onClick can read it back from the view.
		view.setTag(app);
		view.setOnClickListener(this);
		((TextView) view.findViewById(IdRes.recommend_name)).setText(app.name);
		ImageLoader.getInstance().displayImage(app.iconUrl, (ImageView) view.findViewById(IdRes.recommend_icon));
		return view;
	}

	@Override
	public void onClick(View v) {
		GameItem app = (GameItem) v.getTag();
		// The task saves into the download directory from FileUtils.
		DownloadTaskManager.getInstance(activity).addTask(new DownloadTask(app, FileUtils.getDownloadDir(activity)), true);
		// The app's name is formatted into the toast text.
		ToastUtil.show(activity, activity.getString(StringRes.mymedio_recommend_added, app.name));
	}
}
