/*
 * One page of the transfer list, shared by the upload and download pages. Subclasses supply the
 * task source and start, stop, remove and naming. The page keeps a snapshot of tasks plus a set of
 * checked tasks, and rebuilds the snapshot on every refresh. Each refresh and selection change is
 * reported to the host activity when it implements TransportTaskListener. Batch mode shows
 * checkboxes and makes row taps toggle selection.
 */
package com.cx.launcher.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.R;
import com.cx.launcher.cloud.TransportTaskListener;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 传输列表的一页：任务的名字和状态；批量模式下可勾选删除；全部开始、全部暂停 */
public abstract class TransportTaskFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Checked tasks; a set, so tapping a task twice leaves it unchecked and no task counts twice.
	 */
	private final Set<CloudTaskHandle> selected = new HashSet<CloudTaskHandle>();
	/**
	 * Snapshot the list shows, replaced on each refresh so later changes in the manager do not
	 * reach the adapter until then.
	 */
	private List<CloudTaskHandle> tasks = new ArrayList<CloudTaskHandle>();
	private boolean batchMode;
	private TextView emptyView;
	/**
	 * Rows show name and state; the checkbox shows only in batch mode and mirrors the set.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_transport_item, parent, false);
			CloudTaskHandle task = tasks.get(position);
			((TextView) view.findViewById(R.id.tv_task_name)).setText(getName(task));
			// getState indexes this array, so states must be 0 running, 1 paused, 2 done or 3
			// failed.
			int[] states = { R.string.cloud_task_state_running, R.string.cloud_task_state_paused,
					R.string.cloud_task_state_done, R.string.cloud_task_state_failed };
			((TextView) view.findViewById(R.id.tv_task_state)).setText(states[task.getState()]);
			CheckBox check = (CheckBox) view.findViewById(R.id.cb_task_select);
			check.setVisibility(batchMode ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(task));
			return view;
		}
	};

	/** 1 下载，2 上传 */
	abstract int getTaskType();

	abstract List<? extends CloudTaskHandle> loadTasks();

	abstract String getName(CloudTaskHandle task);

	abstract void start(CloudTaskHandle task);

	abstract void stop(CloudTaskHandle task);

	abstract void remove(CloudTaskHandle task);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_transport_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.lv_transport_task);
		emptyView = (TextView) view.findViewById(R.id.tv_transport_empty);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Refreshing here fills the list before the first onResume.
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	final void refresh() {
		// Copied into a new list so the adapter never holds the manager's own list.
		tasks = new ArrayList<CloudTaskHandle>(loadTasks());
		// Drops checks on tasks that are gone; e.g. a checked task removed elsewhere no longer
		// counts.
		selected.retainAll(tasks);
		adapter.notifyDataSetChanged();
		// emptyView is null until the view exists, and refresh can run before that through
		// toggleAll or deleteSelected.
		if (emptyView != null)
			emptyView.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
		if (getActivity() instanceof TransportTaskListener)
			((TransportTaskListener) getActivity()).onTaskListChanged();
	}

	/**
	 * Reads the manager directly instead of the snapshot, so it works with no view created.
	 */
	public int getTaskCount() {
		return loadTasks().size();
	}

	public boolean hasRunningTask() {
		for (CloudTaskHandle task : loadTasks())
			if (task.getState() == CloudTaskHandle.STATE_RUNNING)
				return true;
		return false;
	}

	/** 全部完成时没有可开始、暂停的 */
	public boolean isBatchControlDisabled() {
		for (CloudTaskHandle task : loadTasks())
			if (task.getState() != CloudTaskHandle.STATE_DONE)
				return false;
		return true;
	}

	public void setBatchMode(boolean batchMode) {
		// Entering or leaving batch mode always starts with nothing checked.
		this.batchMode = batchMode;
		selected.clear();
		adapter.notifyDataSetChanged();
	}

	public void selectAll(boolean all) {
		selected.clear();
		if (all)
			selected.addAll(tasks);
		notifySelection();
	}

	/** 正在跑的有就全部暂停，否则全部开始 */
	public void toggleAll() {
		boolean running = hasRunningTask();
		for (CloudTaskHandle task : loadTasks())
			if (task.getState() != CloudTaskHandle.STATE_DONE) {
				if (running)
					stop(task);
				else
					start(task);
			}
		refresh();
	}

	public void deleteSelected() {
		// Every checked task is removed; the set is cleared afterward, not during the loop.
		for (CloudTaskHandle task : selected)
			remove(task);
		selected.clear();
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!batchMode)
			return;
		CloudTaskHandle task = tasks.get(position);
		// remove returns false when the task was not checked, so the same line toggles.
		if (!selected.remove(task))
			selected.add(task);
		notifySelection();
	}

	/**
	 * all is true only when at least one task is checked and every task is; e.g. 0 of 0 gives
	 * false, 3 of 3 gives true.
	 */
	private void notifySelection() {
		adapter.notifyDataSetChanged();
		if (getActivity() instanceof TransportTaskListener)
			((TransportTaskListener) getActivity()).onTaskSelectedState(selected.size(),
					selected.size() > 0 && selected.size() == tasks.size());
	}
}
