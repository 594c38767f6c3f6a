/*
 * Lists DownloadTaskManager tasks in an expandable list of up to two groups, unfinished and done,
 * leaving out any empty group. reload() rebuilds the groups and tells the screen. While some task
 * is running, reload reposts this Runnable every second through the handler, so progress refreshes
 * by polling. Row buttons reach onClick, which pauses, resumes or deletes a task by package name
 * and then reloads at once. release() stops the polling.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.FileFormatter;

import java.util.ArrayList;

/** 下载管理的任务分两组：下载中（含等待、暂停、失败）和已完成；有任务在下载时每秒刷新进度 */
public class DownloadAdapter extends BaseExpandableListAdapter implements View.OnClickListener, Runnable {
	private final Context context;
	private final DownloadRefreshListener listener;
	private final DownloadTaskManager manager;
	private final String[] states;
	/**
	 * Handler() binds to the constructing thread's looper, so the adapter must be built on a
	 * looper thread, and every timed reload runs there.
	 */
	private final Handler handler = new Handler();
	/**
	 * groupTitles[i] is the title resource for groups[i]. The two lists are always cleared and
	 * filled together.
	 */
	private final ArrayList<Integer> groupTitles = new ArrayList<Integer>();
	private final ArrayList<ArrayList<DownloadTask>> groups = new ArrayList<ArrayList<DownloadTask>>();

	public DownloadAdapter(Context context, DownloadRefreshListener listener) {
		this.context = context;
		this.listener = listener;
		this.manager = DownloadTaskManager.getInstance(context);
		this.states = context.getResources().getStringArray(com.cx.huanji.R.array.download_states);
	}

	public void reload() {
		// Any pending tick is dropped first, so a click-driven reload and the timed one never
		// leave two polls running.
		handler.removeCallbacks(this);
		ArrayList<DownloadTask> running = new ArrayList<DownloadTask>();
		ArrayList<DownloadTask> done = new ArrayList<DownloadTask>();
		boolean active = false;
		for (DownloadTask task : manager.getTasks()) {
			(task.state == DownloadTask.DONE ? done : running).add(task);
			active |= task.state == DownloadTask.RUNNING;
		}
		groupTitles.clear();
		groups.clear();
		// A group is added only when it has tasks, so positions shift. With no unfinished tasks,
		// the done group is position 0.
		if (!running.isEmpty()) {
			groupTitles.add(StringRes.download_group_running);
			groups.add(running);
		}
		if (!done.isEmpty()) {
			groupTitles.add(StringRes.download_group_done);
			groups.add(done);
		}
		notifyDataSetChanged();
		// Runs after the groups are rebuilt, so the screen can choose between its empty page and
		// the list.
		listener.refresh();
		// Polling continues only while some task is RUNNING. Once none is, the chain stops until
		// reload is called again.
		if (active)
			handler.postDelayed(this, 1000L);
	}

	@Override
	public void run() {
		reload();
	}

	public void release() {
		// Removes the pending tick, which ends the once-a-second chain.
		handler.removeCallbacks(this);
	}

	@Override
	public void onClick(View v) {
		DownloadTask task = (DownloadTask) v.getTag();
		// The tag set in getChildView carries the task. The delete view is recognised by its id;
		// any other click toggles pause and resume according to the current state.
		if (v.getId() == IdRes.task_delete) {
			manager.deleteTask(task.item.packageName);
		} else if (task.state == DownloadTask.RUNNING) {
			manager.pauseTask(task.item.packageName);
		} else {
			manager.resumeTask(task.item.packageName);
		}
		// Reloads immediately, so the button text and grouping show the new state without waiting
		// for the next tick.
		reload();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView != null ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(LayoutRes.download_task_group, parent, false);
		// The title string takes the group's task count as its format argument.
		view.setText(context.getString(groupTitles.get(groupPosition), getChildrenCount(groupPosition)));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(LayoutRes.download_task_item, parent, false);
		DownloadTask task = (DownloadTask) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(IdRes.task_name)).setText(task.item.name);
		// Uses the size the download reported when known, otherwise the item's size. Zero in both
		// means the total is unknown.
		long total = task.total > 0 ? task.total : task.item.size;
		ProgressBar bar = (ProgressBar) view.findViewById(IdRes.task_progress);
		// Done shows 100. Otherwise the percent is done*100/total in long arithmetic before the
		// int cast, so 3,000,000 of 12,000,000 bytes gives 25. An unknown total shows 0.
		bar.setProgress(task.state == DownloadTask.DONE ? 100 : total > 0 ? (int) (task.done * 100 / total) : 0);
		((TextView) view.findViewById(IdRes.task_state)).setText(states[task.state] + "  "
				+ FileFormatter.formatSize(task.state == DownloadTask.DONE ? task.file.length() : task.done) + "/"
				+ FileFormatter.formatSize(total));
		Button action = (Button) view.findViewById(IdRes.task_action);
		// A done task has no action button, but its delete view stays.
		action.setVisibility(task.state == DownloadTask.DONE ? View.GONE : View.VISIBLE);
		// RUNNING shows Pause and every other unfinished state shows Resume, matching the branch
		// in onClick.
		action.setText(task.state == DownloadTask.RUNNING ? StringRes.download_pause : StringRes.download_resume);
		// Both buttons share this adapter as their listener, so the tag is how onClick finds the
		// task.
		action.setTag(task);
		action.setOnClickListener(this);
		View delete = view.findViewById(IdRes.task_delete);
		delete.setTag(task);
		delete.setOnClickListener(this);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows themselves are not selectable; only their buttons react.
		return false;
	}
}
