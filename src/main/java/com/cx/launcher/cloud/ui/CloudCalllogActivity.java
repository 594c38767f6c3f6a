/*
 * Lists the call logs of a device's cloud backup. onCreate starts a CallLogLoadTask; startDownload
 * fetches the call log file through the transfer manager, the download callbacks hand the file to
 * cloudClient.parseFile, and onParseFileFinished shows the list and saves it locally. Restore
 * passes the selected entries to CloudDataImportActivity. Delete asks for confirmation, and on
 * success removes the entries from the list and the local backup. Search matches by number, name
 * pinyin or name. dataManager's running flag is cleared at the end of each load, and onDestroy
 * stops the download and the load task.
 */
package com.cx.launcher.cloud.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cx.base.config.ApiConfig;
import com.cx.base.model.CloudDataType;
import com.cx.base.widgets.DialogFactory;
import com.cx.huanji.R;
import com.cx.huanji.StringRes;
import com.cx.huanji.model.CallLogEntry;
import com.cx.huanji.tel.PinyinHelper;
import com.cx.huanji.tel.manager.ContactManager;
import com.cx.huanji.tel.entity.ContactInfo;
import com.cx.huanji.util.StringUtils;
import com.cx.launcher.cloud.CloudFileParseListener;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.CallLogAdapter;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudBackupTask;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.model.CloudTaskType;
import com.cx.launcher.cloud.transfer.CloudDownloadListener;
import com.cx.launcher.cloud.transfer.CloudDownloadTask;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;
import com.cx.launcher.cloud.util.CloudCacheUtil;
import com.cx.tools.log.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudCalllogActivity extends BaseCloudActivity implements
		CloudDownloadListener, CloudDeleteListener, CloudFileParseListener {

	private ListView listView = null;
	CallLogAdapter adapter = null;
	private CallLogLoadTask loadTask = null;
	/**
	 * Full list from the last parse; null until a parse finishes, and trimmed in place by
	 * handleDeleteResult.
	 */
	List<CallLogEntry> callLogList = null;
	/**
	 * Reused buffer handed to the adapter; each search clears and refills it.
	 */
	private List<CallLogEntry> searchResults = null;

	static final String TAG = CloudCalllogActivity.class.getSimpleName();

	CloudDownloadTask downloadTask = null;

	/**
	 * Read only in onParseFileFinished, where, when non-null, its downloaded count is set to its
	 * total.
	 */
	CloudBackupTask countTask = null;


	/**
	 * Start the call log download request
	 */
	void startDownload(CloudDevice device) {
		File destFile = backupManager.getCallLogFile();
		// 若目标文件存在，则删除
		if (destFile.exists()) {
			// Removed first so a file left by an earlier download does not stay at the
			// destination.
			destFile.delete();
		}
		String destPath = destFile.getAbsolutePath();

		StringBuilder params = new StringBuilder(
				ApiConfig.url("cloud/api/V1.0/backup/calls"));
		try {
			// All device request params go URL-encoded as UTF-8 into a single "params" query
			// value.
			params.append("?params=").append(
					URLEncoder.encode((dataManager.buildRequestParams(device))
							.toString(), "utf-8"));

			// task key
			String taskKey = CloudCacheUtil.getTaskTag(cloudDevice);

			// description of task
			CloudApp taskApp = new CloudApp(CloudDataType.CALLLOG);
			taskApp.setTaskType(CloudTaskType.DOWNLOAD);
			taskApp.displayName = context
					.getString(StringRes.launcher_call_log);
			taskApp.url = params.toString();
			taskApp.setTime(System.currentTimeMillis());
			taskApp.setFilePath(destPath);

			// restore task exist download tasks
			downloadTask = transferManager.getTask(taskKey);// 可能不存在
			// A task already registered under this key only gains this listener. A new one is
			// non-resumable and tagged with the key, so cancelRequests can find it again through
			// getTask.
			if (downloadTask == null) {
				downloadTask = new CloudDownloadTask(context,
						taskApp, destPath);
				downloadTask.setResumable(false);// 无状态
				downloadTask.addListener(this);
				downloadTask.setTag(taskKey);
			} else {
				// reuse the existing task
				downloadTask.addListener(this);
			}
			transferManager.startTask(downloadTask, device);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building or starting the request clears the running flag.
			dataManager.setRunning(false);
		}
	}

	/**
	 * Handle download result
	 * 
	 * @param taskApp
	 *            represent download backup data task
	 * @param hasError
	 *            is backup data download success or error
	 */
	private void handleDownloadResult(CloudApp taskApp, boolean hasError) {
		if (hasError) {
			// On error the loading dialog is dismissed, and the empty view appears if nothing was
			// loaded before.
			checkEmptyState();
			dataManager.setRunning(false);
			Logger.info(TAG, "handleDownloadData download error");
		} else {
			Logger.info(TAG, "handleDownloadData download success,start parse xml");
			// The listener is set before parsing so that the result reaches onParseFileFinished or
			// onParseError.
			cloudClient.setParseListener(this);

			// start parse
			cloudClient.parseFile(taskApp.getFilePath());

		}
	}

	/**
	 * Init views
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the layout and binds the shared views, so it must run before the
        // lookups below.
        super.onCreate(savedInstanceState);

		searchResults = new ArrayList<CallLogEntry>();
		listView = (ListView) findViewById(R.id.lv_cloud_calllog);
		adapter = new CallLogAdapter(this);
		listView.setAdapter(adapter);
		
		// The transfer-list icon from the base layout is hidden on this screen.
		transportButton.setVisibility(View.GONE);

		adapter.setItemListener(new CallLogItemListener(this));
		
		startLoadTask();
	}

	/**
	 * Start the call log load task
	 */
	private void startLoadTask() {
		loadTask = new CallLogLoadTask(this);
		loadTask.execute("");
	}

	/**
	 * Cancel the download task and the load task
	 */
	private void cancelRequests() {
		String taskKey = CloudCacheUtil.getTaskTag(cloudDevice);

		// Looks the task up by the same key startDownload tags it with, so a task created on an
		// earlier visit is stopped too.
		CloudDownloadTask task = transferManager.getTask(taskKey);
		if(task != null)
			transferManager.stopTask(task, true);

		// Only a running load task is cancelled; a finished or pending one is left alone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		dataManager.cancelRequest(CloudDataType.CALLLOG.getValue());
		Logger.info(TAG, "Cancel call record request thread!");

	}



	@Override
    protected String getTitleText() {
		return getString(StringRes.launcher_call_log);
    }

    @Override
    protected int getLayoutId() {
	    return R.layout.cloud_calllog_list_layout;
    }

    @Override
    protected void onBackAction() {
		finish();
    }

    @Override
    protected void onActionClick(byte actionId) {
		if (actionId == 1) {
			cloudClient.setImportData(adapter.getSelectedItems());
			Intent intent = new Intent();
			intent.putExtra("dataType",CloudDataType.CALLLOG.getValue());
			intent.setClass(this, CloudDataImportActivity.class);
			// Request code 102 is matched in onActivityResult to clear the selection after a
			// successful import.
			startActivityForResult(intent,102);
		} else if (actionId == 2) {
			int size = adapter.getSelectedItems().size();
			// The selected count fills the delete prompt, e.g. 4 entries selected gives the tip
			// formatted with 4.
			String text = String.format(getString(StringRes.cloud_delete_callog_tip), size);
			progressDialog = DialogFactory.createConfirmDialog(
					context, text,context.getString(StringRes.cancel) , new CancelContactDeleteListener(this),
					context.getString(StringRes.confirm), new DeleteConfirmListener(this));
			if (progressDialog != null) {
				progressDialog.show();
			}
		}
    }

    @Override
    protected void onSelectAllChanged(boolean selected) {
		if (selected) {
			adapter.selectAll();
		} else {
			adapter.unselectAll();
		}
    }

    @Override
    protected void onLoadData() {
		// Stops everything in progress and shows the empty view when no data is loaded.
		cancelRequests();

		if (callLogList == null || callLogList.size() == 0) {
			showEmptyState();
		}
    }

    @Override
    protected void onSearch(CharSequence searchText) {
		// Searching only with loaded data also keeps searchCallLogs' empty-filter branch from
		// reading a null list.
		if (callLogList != null && callLogList.size() > 0) {
			searchCallLogs(searchText);
		}
    }

    /**
     * Each entry is checked in order: number substring, then the contact name's pinyin, then the
     * name itself. The first hit adds it once. Only number matching is case-sensitive; pinyin and
     * name compare in lower case with Locale.CHINA. matchType keeps the kind of the last hit, e.g.
     * filter "zh" against contact "zhang" in pinyin gives "name".
     */
    private void searchCallLogs(CharSequence str) {

		searchResults.clear();
		String filterStr = str.toString();
		String matchType = "";

		if (!StringUtils.isEmpty(filterStr)) {
			if (callLogList != null && callLogList.size() > 0) {
				for (CallLogEntry log : callLogList) {
					String phoneNumber = log.getNumber().trim();
					if (!StringUtils.isEmpty(phoneNumber)) {
						if (phoneNumber.indexOf(filterStr) != -1) {
							searchResults.add(log);
							matchType = "phone";
							continue;
						}
					}

					// 搜索姓名
					// This is null when no local contact has the number, and the pinyin and name
					// checks below are then skipped.
					ContactInfo contact = ContactManager.getInstance().findByNumber(phoneNumber);
					String name;
					if (contact != null) {
						name = contact.name;
					} else {
						name = null;
					}
					String pinYin = StringUtils.isEmpty(name) ? "" : PinyinHelper.getInstance().getPinyin(name).toLowerCase(Locale.CHINA);
					if (!StringUtils.isEmpty(pinYin)) {
						if (pinYin.indexOf(filterStr.toLowerCase(Locale.CHINA)) != -1) {
							searchResults.add(log);
							matchType = "name";
							continue;
						}
					}
					if (!StringUtils.isEmpty(name)) {
						if (name.toLowerCase(Locale.CHINA).indexOf(
								filterStr.toLowerCase(Locale.CHINA)) != -1) {
							searchResults.add(log);
							matchType = "name";
						}
					}

				}
			}
			// With no hits, an empty filter and type are passed so nothing is highlighted.
			if (searchResults.size() > 0) {
				adapter.setSearchData(searchResults, filterStr, matchType);
			} else {
				adapter.setSearchData(searchResults, "", "");
			}
			Logger.info(TAG, "Search size:" + searchResults.size() + ",type:"
					+ matchType);

		} else {
			// An empty filter restores the whole list.
			searchResults.addAll(callLogList);
			adapter.setSearchData(searchResults, "", "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 102 && resultCode == RESULT_OK){
			// Clears the labels and counts as well as the adapter selection after a successful
			// import.
			updateSelectAll(0, false);
			adapter.unselectAll();
		}
	}

	@Override
	public void onParseFileStart() {

	}

	@Override
	public void onParseFileFinished(Map data) {
		// The parse result is read under "_key_calllog_data"; a missing key gives null and the
		// empty state.
		callLogList = (List<CallLogEntry>) data
				.get("_key_calllog_data");
		if (callLogList != null) {
			if (callLogList.size() > 0) {
				showCallLogs();
			} else {
				showEmptyState();
			}
			// Saved locally even when the list is empty.
			backupManager.saveCallLogs(callLogList, cloudDevice);
			if (countTask != null) {
				countTask.setDownloadedCount(countTask.getTotalCount());
				backupManager.updateBackupInfo(countTask);
			}

			Logger.info(TAG, "onParseFileFinished-->" + cloudDevice.getName() + ",size:" + callLogList.size() + ","
					+ cloudDevice.getId());
		} else {
			showEmptyState();
		}
		// Dismisses the loading dialog and clears the running flag whatever was parsed.
		finishLoading(false);

	}

	@Override
	public void onParseError(int resultCode) {
		Logger.info(TAG, "onParseFileError-->" + resultCode);
		finishLoading(true);
	}

	@Override
	public boolean onDownloadFinished(CloudApp app) {
		handleDownloadResult(app, false);
		return false;
	}

	@Override
	public void onDownloadProgress(CloudTaskHandle handle, int progress, long size,
			CloudApp currentApp) {

	}

	@Override
	public void onDownloadError(CloudTaskHandle handle, int resultCode, CloudApp app) {
		// The error code is reported before the error path runs.
		CloudCacheUtil.handleError(context, resultCode);
		handleDownloadResult(app, true);

	}

	@Override
	public void onDownloadStatusChanged(CloudTaskHandle handle, int resultCode, CloudApp app) {

	}

	// *********************************Delete************************//

	/**
	 * Delete result callback
	 */
	@Override
	public void onDeleteResult(int type, int resultCode) {
		Logger.info(TAG, "onDeleteResult-->type:" + type + ",result:" + resultCode);
		if (resultCode == CloudDataManager.SUCCESS) {
			Toast.makeText(this,
					getString(StringRes.cloud_call_record_delete_success),
					Toast.LENGTH_SHORT).show();
			// Only on success are the selected entries removed from the list and the local backup.
			handleDeleteResult();
		} else {
			Toast.makeText(this,
					getString(StringRes.cloud_call_record_delete_failed),
					Toast.LENGTH_SHORT).show();
		}
		checkEmptyState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The download listener is removed before cancelRequests stops the task.
		cloudClient.release();
		if (downloadTask != null) {
			downloadTask.removeListener(this);
		}
		cancelRequests();

	}

	/**
	 * Show Calllog list view
	 */
	final void showCallLogs() {
		// Shows the list together with the select-all, search and bottom controls that
		// showEmptyState hides.
		adapter.setData(callLogList);
		setSelectAllVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);

	}

	private void showEmptyState() {
		setSelectAllVisibility(View.GONE);
		searchEdit.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);

		showEmptyView(R.drawable.contact_nodata_call, StringRes.tel_calllog_nodata);

	}

	private void finishLoading(boolean error) {
		// Dismisses the dialog before the running flag is cleared.
		checkEmptyState();

		dataManager.setRunning(false);
	}

	/**
	 * hide loading,show EmptyView
	 */
	final void checkEmptyState() {
		dismissLoading();
		if (callLogList == null || callLogList.size() == 0) {
			showEmptyState();
		}
	}

	/**
	 * Remove the deleted items from the list and from the local backup
	 */
	private void handleDeleteResult() {

		// 待删除项
		List<CallLogEntry> deleteItems = adapter.getSelectedItems();
		// isAll is computed before removal, e.g. deleting 5 of 5 entries gives true, and that flag
		// goes to deleteCallLogs with the copy.
		Logger.info(TAG, "handleDeleteResult()-->" + deleteItems.size());

		if (callLogList != null && deleteItems != null) {
			List<CallLogEntry> copyItems = new ArrayList<CallLogEntry>();
			copyItems.addAll(deleteItems);// 备份待删除项(删除local数据时需要使用)
			boolean isAll = copyItems.size() == callLogList.size();
			int size = deleteItems.size();
			for (int i = 0; i < size; i++) {
				CallLogEntry item = deleteItems.get(i);
				// contains and remove compare by equals, so an entry missing from the list is
				// skipped.
				if (callLogList.contains(item)) {
					callLogList.remove(item);
				}
			}

			if (callLogList != null) {// prevent empty list
				adapter.setData(callLogList);
				// Resets the counts and select-all label after the list shrinks.
				updateSelectAll(0, false);
				backupManager.deleteCallLogs(copyItems, cloudDevice, isAll);
			}
		}
	}
}
