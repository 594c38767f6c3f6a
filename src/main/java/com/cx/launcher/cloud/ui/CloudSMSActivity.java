/*
 * Fetches one device's SMS backup as message.xml through a non-resumable download task. When the
 * download finishes it parses the file and lists the messages with search, select-all, import and
 * delete. Every path ends in showList, which hides the loading dialog and shows the empty view
 * when no message is loaded.
 */
package com.cx.launcher.cloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cx.base.model.CloudDataType;
import com.cx.base.widgets.DialogFactory;
import com.cx.huanji.R;
import com.cx.huanji.tel.entity.SmsItem;
import com.cx.launcher.cloud.CloudFileParseListener;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.CheckListAdapter;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.transfer.CloudDownloadListener;
import com.cx.launcher.cloud.transfer.CloudDownloadTask;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;
import com.cx.launcher.cloud.util.CloudCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 一台设备在云端备份的短信：下载、解析后列出，可恢复到本机或从云端删除 */
public class CloudSMSActivity extends BaseCloudActivity implements CloudDownloadListener, CloudFileParseListener,
		CloudDeleteListener, CheckListAdapter.SelectionListener {
	private final SmsAdapter adapter = new SmsAdapter();
	/**
	 * A raw list of SmsItem, replaced by the parse result; search never changes it.
	 */
	private List smsList = new ArrayList();
	private CloudDownloadTask downloadTask;

	/** 短信的号码和内容 */
	class SmsAdapter extends CheckListAdapter {
		SmsAdapter() {
			super(CloudSMSActivity.this);
		}

		@Override
		protected String getTitle(Object item) {
			return ((SmsItem) item).address;
		}

		@Override
		protected String getSubTitle(Object item) {
			return ((SmsItem) item).body;
		}
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = (ListView) findViewById(R.id.lv_cloud_contact);
		list.setAdapter(adapter);
		adapter.setItemListener(this);
		transportButton.setVisibility(View.GONE);
		initLoadingDialog(this);
		showLoading(false);
		// message.xml goes next to the contact backup file; the old copy is deleted so a stale
		// file is never parsed.
		File file = new File(backupManager.getContactFile().getParentFile(), "message.xml");
		file.delete();
		CloudApp app = new CloudApp(CloudDataType.SMSDATA);
		app.displayName = getString(R.string.cloud_sms_txt);
		app.url = CloudDataManager.url("backup/sms", dataManager.buildRequestParams(cloudDevice));
		app.setFilePath(file.getAbsolutePath());
		downloadTask = new CloudDownloadTask(this, app, file.getAbsolutePath());
		// The download always starts from byte 0, since the file was just deleted.
		downloadTask.setResumable(false);
		// The ":sms" suffix keeps this task's tag apart from the device's other data types in the
		// shared transfer list.
		downloadTask.setTag(CloudCacheUtil.getTaskTag(cloudDevice) + ":sms");
		downloadTask.addListener(this);
		// The listener is added before the start, so onDownloadStart is not missed.
		transferManager.startTask(downloadTask, cloudDevice);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener first stops callbacks reaching a destroyed activity; the task is
		// then stopped and dropped from the manager.
		downloadTask.removeListener(this);
		transferManager.stopTask(downloadTask, true);
		cloudClient.release();
	}

	private void showList() {
		dismissLoading();
		adapter.setData(smsList);
		boolean empty = smsList.isEmpty();
		// Search, the bottom bar and select-all are hidden whenever the list is empty.
		searchEdit.setVisibility(empty ? View.GONE : View.VISIBLE);
		bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
		setSelectAllVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty)
			showEmptyView(R.drawable.contact_nodata_sms, R.string.tel_sms_nodata);
	}

	@Override
	public boolean onDownloadFinished(CloudApp app) {
		cloudClient.setParseListener(this);
		cloudClient.parseFile(app.getFilePath());
		// Returning false lets the status change through as well, which this class ignores.
		return false;
	}

	@Override
	public void onDownloadProgress(CloudTaskHandle handle, int progress, long size, CloudApp app) {
	}

	@Override
	public void onDownloadError(CloudTaskHandle handle, int code, CloudApp app) {
		// The error is reported, then whatever list is loaded is shown, which is empty when
		// nothing was parsed.
		CloudCacheUtil.handleError(this, code);
		showList();
	}

	@Override
	public void onDownloadStatusChanged(CloudTaskHandle handle, int code, CloudApp app) {
	}

	@Override
	public void onParseFileFinished(Map data) {
		// A missing key keeps the current list, which starts out empty.
		if (data.get("_key_sms_data") != null)
			smsList = (List) data.get("_key_sms_data");
		showList();
	}

	@Override
	public void onParseError(int errorCode) {
		showList();
	}

	@Override
	public void onSelectionChanged(int count, boolean all) {
		updateSelectAll(count, all);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.cloud_sms_txt);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cloud_contact_list_layout;
	}

	@Override
	protected void onBackAction() {
		finish();
	}

	@Override
	protected void onActionClick(byte actionId) {
		// Action 1 imports the selection through CloudDataImportActivity with request code 103;
		// any other action asks to delete it.
		if (actionId == 1) {
			cloudClient.setImportData(adapter.getSelectedItems());
			startActivityForResult(new Intent(this, CloudDataImportActivity.class)
					.putExtra("dataType", CloudDataType.SMSDATA.getValue()), 103);
		} else {
			progressDialog = DialogFactory.createConfirmDialog(this,
					getString(R.string.cloud_delete_sms_tip, adapter.getSelectedItems().size()), getString(R.string.cancel),
					new CancelContactDeleteListener(this), getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							progressDialog.dismiss();
							showLoading(true);
							List<String> ids = new ArrayList<String>();
							for (Object item : adapter.getSelectedItems())
								ids.add(String.valueOf(smsList.indexOf(item)));
							dataManager.deleteItems(cloudDevice, "sms", ids, CloudDataType.SMSDATA.getValue(), CloudSMSActivity.this);
						}
					});
			progressDialog.show();
		}
	}

	@Override
	public void onDeleteResult(int type, int code) {
		dismissLoading();
		if (code != CloudDataManager.SUCCESS) {
			Toast.makeText(this, R.string.cloud_sms_delete_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only on success are the selected items removed locally, then the selection is cleared so
		// the adapter keeps no removed rows.
		smsList.removeAll(adapter.getSelectedItems());
		adapter.clearSelection();
		showList();
	}

	@Override
	protected void onSelectAllChanged(boolean selected) {
		if (selected)
			adapter.selectAll();
		else
			adapter.clearSelection();
	}

	@Override
	protected void onLoadData() {
		// Reached from a back press on the loading dialog: the download is dropped and the current
		// list is shown.
		transferManager.stopTask(downloadTask, true);
		showList();
	}

	@Override
	protected void onSearch(CharSequence text) {
		List found = new ArrayList();
		for (Object item : smsList) {
			SmsItem sms = (SmsItem) item;
			// String.valueOf keeps a null address or body from throwing; the match is a
			// case-sensitive substring test.
			if (String.valueOf(sms.address).contains(text) || String.valueOf(sms.body).contains(text))
				found.add(sms);
		}
		// Only the adapter gets the filtered list, so clearing the search text brings back every
		// message.
		adapter.setData(found);
	}
}
