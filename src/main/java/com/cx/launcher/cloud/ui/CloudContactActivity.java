/*
 * Shows the contacts held in a cloud backup and lets the user search, import or delete them.
 * onCreate starts a ContactLoadTask, and startDownload queues a CloudDownloadTask; its finish or
 * error callback goes through handleDownloadResult, which on success hands the file to
 * cloudClient.parseFile. onParseFileFinished then fills contactList, caches it and shows either
 * the list or the empty page. Searches filter contactList into filteredContacts. Import passes the
 * selection to CloudDataImportActivity, and a confirmed delete ends in onDeleteResult. onLoadData
 * and onDestroy both call cancelContactRequest to stop the transfer, the load task and the data
 * request.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.model.CacheContactItem;
import com.cx.huanji.model.ContactField;
import com.cx.huanji.localcontacts.util.SideBar;
import com.cx.base.config.ApiConfig;
import com.cx.base.model.CloudDataType;
import com.cx.base.widgets.DialogFactory;
import com.cx.launcher.cloud.CloudFileParseListener;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.ContactAdapter;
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
import com.cx.huanji.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 云查看联系人列表页面
 */
public class CloudContactActivity extends BaseCloudActivity implements CloudDownloadListener, CloudDeleteListener,CloudFileParseListener {
	

	ContactAdapter  contactAdapter = null; //联系人适配器
	ListView contactListView = null;
	/**
	 * Kept so onDestroy can detach this activity as a listener; it may be a task that was already
	 * running and was reused from transferManager.
	 */
	CloudDownloadTask downloadTask;
	
	private FrameLayout dataContainer = null;
	TextView fastPositionView = null;
	SideBar letterSideBar = null;
	
	/**
	 * Created in onCreate; filterContacts clears and refills it on every search, so it must exist
	 * before the first onSearch.
	 */
	private List filteredContacts = null;
	/**
	 * Null until a parse finishes, then filled from the parse result map; handleDeleteResult
	 * removes items from it in place.
	 */
	List contactList = null;
	private ContactLoadTask loadTask = null;
	/**
	 * When it is non-null, onParseFileFinished marks all its items as downloaded and saves it
	 * through backupManager.
	 */
	CloudBackupTask contactSync;
	
	
	/**
	 * Deletes any old local contact file first, so the non-resumable download always writes a
	 * fresh copy.
	 */
	void startDownload(CloudDevice cloudDevice){
		File downloadFile = backupManager.getContactFile();
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		
		String localFilePath = downloadFile.getAbsolutePath();
		// The request parameters built for the device are URL-encoded as UTF-8 and appended as the
		// params query value.
		String downloadPath = ApiConfig.url("cloud/api/V1.0/backup/contacts")+"?params=";
		try{
			downloadPath += URLEncoder.encode(dataManager.buildRequestParams(cloudDevice).toString(),"utf-8");
			// The tag keys the task in transferManager, so a running download for the same device
			// is reused instead of a second task being created.
			String tag = CloudCacheUtil.getTaskTag(this.cloudDevice);
			CloudApp cloudApp = new CloudApp(CloudDataType.CONTACT);
			cloudApp.setTaskType(CloudTaskType.DOWNLOAD);
			cloudApp.displayName = context.getString(StringRes.launcher_contacts);
			cloudApp.url = downloadPath;
			cloudApp.setTime(System.currentTimeMillis());
			cloudApp.setFilePath(localFilePath);
			downloadTask = transferManager.getTask(tag);
			if(downloadTask==null){
				downloadTask = new CloudDownloadTask(context, cloudApp,localFilePath);
				// Resume is off, which matches the file deletion above: every new task downloads
				// from the start.
				downloadTask.setResumable(false);
				downloadTask.addListener(this);
				downloadTask.setTag(tag);
			}else{
				downloadTask.addListener(this);
			}
			transferManager.startTask(downloadTask, cloudDevice);
		}catch(Exception e){
			e.printStackTrace();
			dataManager.setRunning(false);
		}
	}
	
	/**
	 * 处理下载结果
	 * @param cloudApp
	 * @param isError
	 */
	private void handleDownloadResult(CloudApp cloudApp, boolean isError){
		// On error the load ends at once; on success parsing continues asynchronously and ends in
		// onParseFileFinished or onParseError.
		if(isError){
			updateResultUI();
			dataManager.setRunning(false);
			Logger.info("CloudContactActivity", "handleDownloadData download error");
		}else{
			Logger.info("CloudContactActivity", "handleDownloadData download success,start parse xml");
			// The listener is set before parseFile so that the parse callbacks reach this
			// activity.
			cloudClient.setParseListener(this);
			cloudClient.parseFile(cloudApp.getFilePath());
		}
	}
	
	/**
	 * An empty query restores the full list. Otherwise each contact's phones are checked in order,
	 * and the first phone containing the query becomes displayNumber. The name is then matched
	 * case-insensitively; a contact matched only by name shows its first phone, or an empty string
	 * if it has none.
	 */
	private void filterContacts(CharSequence sequence){
		filteredContacts.clear();
		
		String resultText = sequence.toString();
		if (StringUtils.isEmpty(resultText)) {
			if (contactList != null) {
				filteredContacts.addAll(contactList);
			}
			contactAdapter.setFilteredData(filteredContacts, "", "");// 恢复列表
			Logger.info("CloudContactActivity", "empty==>");
		} else {
			// Holds the kind of the last match, so with mixed results the adapter receives
			// whichever type matched last, e.g. a phone match followed by a later name match gives
			// "name".
			String matchType="";
			if (contactList != null && contactList.size() > 0) {
				for (CacheContactItem contactItem : (List<CacheContactItem>) contactList) {
					ArrayList<ContactField> phones = contactItem.getPhones();
					if (phones != null && phones.size() > 0) {
						for (int i = 0; i < phones.size(); i++) {
							String phone = phones.get(i).getValue();
							// Plain substring search, e.g. the query 800 matches 13800001111.
							int n = phone.indexOf(resultText);
							if (n != -1) {
								contactItem.displayNumber = phone;
								filteredContacts.add(contactItem);
								matchType="phone";
								break;
							}
						}
					}
					String name = contactItem.getName();
					// The contains check keeps a contact already matched by phone from being added
					// twice.
					if (name != null && name.toUpperCase().indexOf(resultText.toUpperCase()) > -1 && !filteredContacts.contains(contactItem)) {
						if (contactItem.getPhones() != null
								&& contactItem.getPhones().size() > 0) {
							contactItem.displayNumber = contactItem.getPhones().get(0).getValue();

						} else {
							contactItem.displayNumber = "";
						}
						filteredContacts.add(contactItem);
						matchType="name";
					}
				}

			}

			// When nothing matches, the highlight text and match type are cleared, so the adapter
			// gets an empty list with no highlight.
			if (filteredContacts.size() > 0) {
				contactAdapter.setFilteredData(filteredContacts, resultText,matchType);
			} else {
				contactAdapter.setFilteredData(filteredContacts, "","");
			}
			Logger.info("CloudContactActivity", "full==>");
		}
		Logger.info("CloudContactActivity", "result:" + resultText+",size:"+filteredContacts.size());
	}
	
	/**
	 * Ends a load: hides the loading view, shows the empty page if nothing is loaded, and clears
	 * the running flag.
	 */
	private void finishLoading(boolean showError){
		updateResultUI();
		dataManager.setRunning(false);
	}
	
	/**
	 * 显示空白页面
	 */
	private void showEmptyState(){
		searchEdit.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		showEmptyView(DrawableRes.contact_nodata_cantact, StringRes.tel_contacts_nodata);
		setSelectAllVisibility(View.GONE);
	}

	/**
	 * 重置列表参数
	 */
	final void updateResultUI() {
		dismissLoading();
		//空白页面
		if(contactList==null||contactList.size()==0){
			showEmptyState();
		}
		Logger.info("CloudContactActivity", "handleResultUI-->" + Thread.currentThread().getName());
	}
	
	/**
	 * 处理删除结果, 从列表和缓存中移除已删除的项
	 */
	private void handleDeleteResult() {
		List deleteItems = contactAdapter.getSelectedItems();
		Logger.info("CloudContactActivity", "handleDeleteResult()-->" + deleteItems.size());
		if (contactList == null || deleteItems == null) {
			return;
		}
		// The selection is copied before contactList changes. isAllDelete compares counts, e.g. 5
		// selected out of 5 loaded tells the cache to drop everything.
		List tempList = new ArrayList();
		tempList.addAll(deleteItems);
		boolean isAllDelete = tempList.size()==contactList.size();
		int deleteSize = deleteItems.size();
		for (int i = 0; i < deleteSize; i++) {
			CacheContactItem item = (CacheContactItem) deleteItems.get(i);
			if (contactList.contains(item)) {
				contactList.remove(item);
			}
		}
		if (contactList != null) {
			// The adapter is refreshed and the select-all count is reset to zero before the cache
			// is told which items to remove.
			contactAdapter.setData(contactList);
			updateSelectAll(0, false);
			backupManager.removeCachedContacts(tempList, cloudDevice,isAllDelete);
		}
	}
	
	/**
	 * 显示联系人信息
	 */
	final void showContactList() {
		contactAdapter.setData(contactList);
		setSelectAllVisibility(View.VISIBLE);
		dataContainer.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs the task with one empty-string argument; the reference is kept so cancelContactRequest
	 * can cancel it while it runs.
	 */
	private void startLoadTask() {
		loadTask = new ContactLoadTask(this);
		loadTask.execute(new String[] { "" });
	}
	
	private void cancelContactRequest() {
		String tag = CloudCacheUtil.getTaskTag(cloudDevice);
		CloudDownloadTask cloudTask = transferManager.getTask(tag);
		if (cloudTask != null) {
			transferManager.stopTask(cloudTask, true);
		}
		// Only a RUNNING task is cancelled; a pending or finished task is left alone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		dataManager.cancelRequest(CloudDataType.CONTACT.getValue());
		Logger.info("CloudContactActivity", "Cancel contact request thread!");
	}

	@Override
	public void onDownloadStart() {
		
	}
	
	@Override
	protected void onActionClick(byte type) {
		// 1:导入 2:删除
		if(type == 1){
			// The selection is stored in cloudClient, where CloudDataImportActivity reads it
			// through getImportData, because the intent carries only the data type; request code
			// 101 is matched in onActivityResult.
			cloudClient.setImportData(this.contactAdapter.getSelectedItems());
			Intent intent = new Intent();
			intent.putExtra("dataType", CloudDataType.CONTACT.getValue());
			intent.setClass(this, CloudDataImportActivity.class);
			startActivityForResult(intent, 101);
		}else if(type == 2){
			int size = this.contactAdapter.getSelectedItems().size();
			// The confirmation text is formatted with the number of selected contacts, and the
			// dialog is kept in progressDialog.
			String content = String.format(getString(StringRes.cloud_delete_contact_tip),size);
			progressDialog = DialogFactory.createConfirmDialog(context, content,
					context.getString(StringRes.cancel), new CancelContactDeleteListener(this), 
					context.getString(StringRes.confirm), new ConfirmContactDeleteListener(this));
			if(progressDialog!=null){
				progressDialog.show();
			}
		}
	}
	

	
	@Override
	public void onParseError(int errorCode) {
		// Both known codes only log; any code, known or not, ends the load the same way.
		switch(errorCode){
		case 100001:
			Logger.info("CloudContactActivity", "Contact xml not exist,parse failed!");
			break;
			
		case 100002:
			Logger.info("CloudContactActivity", "Parse contact xml error!");
			break;
		}
		finishLoading(true);
	}
	
	@Override
	public void onDeleteResult(int type, int result) {
		Logger.info("CloudContactActivity", "onDeleteResult-->type:" + type + ",result:" + result);
		// On success the selected items are removed from the list and the cache before
		// updateResultUI runs, so deleting every contact switches to the empty page.
		if (result == CloudDataManager.SUCCESS) {
			Toast.makeText(this, getString(StringRes.cloud_contact_delete_success), Toast.LENGTH_SHORT).show();
			handleDeleteResult();
		}else{
			Toast.makeText(this, getString(StringRes.cloud_contact_delete_failed), Toast.LENGTH_SHORT).show();
		}
		updateResultUI();
	}
	

	@Override
	public void onDownloadProgress(CloudTaskHandle handle, int progress, long size, CloudApp cloudApp) {
		
	}

	@Override
	public void onDownloadError(CloudTaskHandle handle, int errorCode, CloudApp cloudApp) {
		CloudCacheUtil.handleError(context,errorCode);
		handleDownloadResult(cloudApp, true);
	}
	
	@Override
	protected void onSearch(CharSequence text) {
		filterContacts(text);
	}
	

	@Override
	public void onParseFileFinished(Map data) {
		// A missing key gives null, which leads to the empty page below.
		contactList = (List)data.get("_key_contact_data");
		Logger.info("CloudContactActivity", "onParseFileFinished-->list size:"+(contactList!=null?contactList.size():0));
		if(contactList!=null){
			if(contactList.size()>0){
				showContactList();
			}else{
				showEmptyState();
			}
			//写入缓存
			backupManager.cacheContacts(contactList, cloudDevice);
			if (contactSync != null) {
				// Marks the sync record as complete by setting its downloaded count to its total.
				contactSync.setDownloadedCount(contactSync.getTotalCount());
				backupManager.updateBackupInfo(contactSync);
			}
			Logger.info("CloudContactActivity", "onParseFileFinished-->"+cloudDevice.getName()+",size:"+contactList.size()+","+cloudDevice.getId());
		}else{
			showEmptyState();
		}
		finishLoading(false);
	}
	
	
	@Override
	public boolean onDownloadFinished(CloudApp cloudItem) {
		handleDownloadResult(cloudItem, false);
		return false;
	}

	@Override
	public void onDownloadStatusChanged(CloudTaskHandle handle, int code, CloudApp cloudApp) {
	}


	@Override
	protected void onSelectAllChanged(boolean selected) {
		if (selected) {
			contactAdapter.selectAll();
		} else {
			contactAdapter.clearSelection();
		}
	}


	@Override
	protected int getLayoutId() {
		return LayoutRes.cloud_contact_list_layout;
	}
	
	@Override
	protected String getTitleText() {
		return getString(StringRes.launcher_contacts);
	}


	@Override
	protected void onBackAction() {
		this.finish();
	}
	
	@Override
	protected void onLoadData() {
		// Cancels any download, load or request in flight rather than starting one, then shows the
		// empty page if nothing is loaded.
		cancelContactRequest();
		
		if(contactList==null||contactList.size()==0){
			showEmptyState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the import started in onActionClick; RESULT_OK comes from the import screen's
		// back key or confirm button and clears the selection here.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			updateSelectAll(0, false);
			this.contactAdapter.clearSelection();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filteredContacts = new ArrayList();
		contactListView = (ListView) findViewById(IdRes.lv_cloud_contact);
		dataContainer = (FrameLayout) findViewById(IdRes.fl_contact_data);
		fastPositionView = (TextView) findViewById(IdRes.tv_fast_position);
		letterSideBar = (SideBar) findViewById(IdRes.letter_searchbar);
		contactAdapter = new ContactAdapter(this);
		contactListView.setAdapter(contactAdapter);
		contactAdapter.setItemListener(new ContactItemListener(this));
		transportButton.setVisibility(View.GONE);
		letterSideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));
		// Loading starts only after the views and adapter exist, because the results go into the
		// adapter.
		startLoadTask();
	}
	
	@Override
	protected void onDestroy() {
		// The client is released and the listener removed before the remaining transfer and
		// requests are cancelled.
		super.onDestroy();
		cloudClient.release();
		if(downloadTask!=null){
			downloadTask.removeListener(this);
		}
		cancelContactRequest();
	}
	


	
}
