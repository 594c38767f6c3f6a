/*
 * Shows a server-provided catalogue of app groups with a download button for each app. loadData
 * fetches and parses the list on its own thread, then posts the result to the main handler, where
 * groups is replaced and the AppListener is told. release drops pending posts and makes a late
 * result be ignored. Each child row reads its DownloadTask for the button's label and enabled
 * state. While any drawn task is waiting or running, the adapter schedules one redraw a second.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;
import com.cx.huanji.model.AppGroup;
import com.cx.tools.net.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐：从服务器（business/apps）读分类和应用；每个应用一行，按钮跟着下载管理里的状态走，
 * 下载进行时每秒刷新一次。
 */
public class AppExpandableAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final AppListener listener;
	/**
	 * Results and redraws are posted here, and release clears it.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Starts empty, so the list shows nothing until a load succeeds. It is replaced as a whole,
	 * never edited.
	 */
	private List<AppGroup> groups = new ArrayList<AppGroup>();
	/**
	 * Set by release and read in the posted callback, both on the main thread.
	 */
	private boolean released;

	public AppExpandableAdapter(Context context, AppListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call and parsing stay off the main thread; only the result crosses
				// back.
				final List<AppGroup> loaded = parse(NetworkUtil.get(ApiConfig.url("business/apps")));
				main.post(new Runnable() {
					@Override
					public void run() {
						// A result arriving after release neither replaces groups nor calls the
						// listener.
						if (released) {
							return;
						}
						// null covers both a failed request and an unreadable answer.
						if (loaded == null) {
							listener.onLoadFailed();
						} else {
							groups = loaded;
							notifyDataSetChanged();
							listener.onLoaded();
						}
					}
				});
			}
		}, "business-apps").start();
	}

	/** 没有回答或读不懂时为 null */
	private static List<AppGroup> parse(String answer) {
		// Any exception makes the whole list null rather than a partial one. That includes a null
		// or malformed answer and a missing required key.
		try {
			JSONArray list = new JSONObject(answer).getJSONArray("groups");
			List<AppGroup> result = new ArrayList<AppGroup>();
			for (int i = 0; i < list.length(); i++) {
				AppGroup group = new AppGroup();
				group.name = list.getJSONObject(i).getString("group");
				JSONArray apps = list.getJSONObject(i).getJSONArray("apps");
				for (int k = 0; k < apps.length(); k++) {
					JSONObject a = apps.getJSONObject(k);
					GameItem app = new GameItem();
					app.packageName = a.getString("pkg");
					app.name = a.getString("name");
					// icon and size are optional: an empty string and 0 when absent. pkg, name and
					// url are required.
					app.iconUrl = a.optString("icon");
					app.downloadUrl = a.getString("url");
					app.size = a.optLong("size");
					group.apps.add(app);
				}
				result.add(group);
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public void release() {
		released = true;
		// Removes queued result posts and the pending refresh, so no redraw follows.
		main.removeCallbacksAndMessages(null);
	}

	/**
	 * One shared Runnable, so removeCallbacks can find and replace the pending redraw.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).apps.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).apps.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Only a TextView can be reused; any other recycled view is replaced by a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(32, 16, 32, 16);
		view.setBackgroundResource(R.color.page_bg);
		view.setText(groups.get(groupPosition).name);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.business_app_item, null);
		final GameItem app = groups.get(groupPosition).apps.get(childPosition);
		final ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(app.iconUrl, icon);
		}
		((TextView) view.findViewById(R.id.app_name)).setText(app.name);
		((TextView) view.findViewById(R.id.app_size)).setText(Formatter.formatFileSize(context, app.size));
		Button action = (Button) view.findViewById(R.id.app_download);
		DownloadTask task = DownloadTaskManager.getInstance(context).getTask(app.packageName);
		action.setText(stateText(task));
		// The button can be pressed only when there is no task yet or after a failure. While a
		// task is waiting, running, paused or done, the button is disabled.
		action.setEnabled(task == null || task.state == DownloadTask.FAILED);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws right after the listener, so the row's label and button follow the new
				// task state.
				listener.onDownload(app, icon);
				notifyDataSetChanged();
			}
		});
		// Remove-then-post keeps a single redraw pending however many active rows are drawn. Each
		// redraw rebinds the rows, and they reschedule while a task is still active. The ticking
		// therefore stops once no task is waiting or running.
		if (task != null && (task.state == DownloadTask.WAITING || task.state == DownloadTask.RUNNING)) {
			main.removeCallbacks(refresh);
			main.postDelayed(refresh, 1000);
		}
		return view;
	}

	private String stateText(DownloadTask task) {
		if (task == null || task.state == DownloadTask.FAILED) {
			// No task shows the download label; a failed task shows the retry label.
			return context.getString(task == null ? R.string.business_download : R.string.business_retry);
		}
		if (task.state == DownloadTask.DONE) {
			return context.getString(R.string.business_downloaded);
		}
		// A percent is shown only for a running task with a known total. For example, done 3 and
		// total 8 give 300 / 8 = 37%. With total 0 the code falls through to the waiting label.
		if (task.state == DownloadTask.RUNNING && task.total > 0) {
			return task.done * 100 / task.total + "%";
		}
		// Every remaining state except PAUSED, including WAITING, shows the waiting label.
		return context.getString(task.state == DownloadTask.PAUSED ? R.string.business_paused : R.string.business_waiting);
	}
}
