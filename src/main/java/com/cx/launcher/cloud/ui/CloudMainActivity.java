/*
 * Runs the cloud-backup home screen. It shows the account's backed-up devices in a paged grid,
 * uploads local data to the cloud, and deletes devices. Loaded data comes back through
 * onLoadFinish: type 20 fills devices, which refreshDeviceList redraws, and type 21 fills
 * pendingFiles, which startUpload needs before a fresh upload. Upload callbacks switch the bottom
 * area between the sync button, the progress bar and the error tip. Deletion runs from
 * onDeleteView through onDeleteResult and onDeleteSuccess, which share deleteChildView,
 * deleteParentView and selectedDevice. Background tasks run on a three-thread executor that
 * onCreate creates and onDestroy shuts down.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.DialogFactory;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.R;
import com.cx.huanji.ui.widget.CircleImageView;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.CloudClient;
import com.cx.launcher.cloud.CloudLoadListener;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.DeviceListAdapter;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.model.CloudDeviceType;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.net.CloudUploadListener;
import com.cx.launcher.cloud.transfer.CloudTransferManager;
import com.cx.launcher.cloud.net.UploadManager;
import com.cx.launcher.cloud.util.CloudCacheUtil;
import com.cx.launcher.cloud.view.CustomerProgressBar;
import com.cx.launcher.cloud.view.DeleteResultPopup;
import com.cx.launcher.cloud.view.DeviceViewListener;
import com.cx.launcher.cloud.view.GridPagerView;
import com.cx.launcher.cloud.view.PageChangeListener;
import com.cx.launcher.cloud.view.PullRefreshView;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.module.quest.widget.PagePointView;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance serves as the refresh, click, page-change, adapter and data-load listener, so every
 * callback arrives on this activity and works on the same fields.
 */
public class CloudMainActivity extends CXActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener, CloudUploadListener,
		CloudDeleteListener, CloudLoadListener, PageChangeListener,
		DeviceViewListener {
	private static final String TAG = CloudMainActivity.class.getSimpleName();
	private PagePointView pagePointView = null;
	private TextView nickNameView = null;
	private CircleImageView userPhotoView = null;
	private TextView localDeviceNameView = null;
	private ImageView transportListView = null;
	private Button syncToCloudButton = null;
	private TextView uploadTipView = null;
	private TextView syncDeviceCountView = null;
	private LinearLayout noDeviceLayout = null;
	private LinearLayout uploadProgressLayout = null;
	private TextView uploadProgressText = null;
	ImageView transportCountView = null;
	PullRefreshView refreshView = null;
	private TextView lastSyncTimeView = null;
	BaseDialog tipDialog = null;
	private GridPagerView devicePager = null;
	private DeviceListAdapter deviceAdapter = null;
	UploadManager uploadManager = null;
	CloudDataManager dataManager = null;
	/**
	 * Null until the first type 20 load. onLoadFinish replaces it, refreshDeviceList reorders it,
	 * and onDeleteSuccess removes entries from it.
	 */
	List devices = null;
	/**
	 * Set only by type 20's sibling load, type 21. While it is null or empty, startUpload shows a
	 * toast and does not start a fresh upload.
	 */
	List pendingFiles = null;
	CloudAccountManager accountManager = null;
	CloudBackupManager backupManager = null;
	Dialog networkTipDialog = null;
	PopupWindow moreMenu;
	private ExecutorService executor = null;
	BaseDialog deleteDialog;
	CloudDevice selectedDevice;
	private CustomerProgressBar uploadProgressBar;
	/**
	 * Number of loads in progress, as reported by onLoadingStateChanged.
	 */
	private int loadingCount;
	LoadingDialog loadingDialog;
	private String nickName;
	private LoadingDialog uploadDialog;
	/**
	 * True from startUpload until a progress callback reports completion or a partial failure.
	 * While it is true, onDeleteModeChanged refuses to enter or leave delete mode.
	 */
	private boolean uploading;
	/**
	 * Stored by onDeleteView together with deleteParentView, so that later delete callbacks can
	 * remove the tile and anchor the result popup.
	 */
	private View deleteChildView;
	private View deleteParentView;
	private DeleteResultPopup deleteHelper;

	/**
	 * The loading dialog can be cancelled by the user, but the upload dialog cannot be dismissed
	 * by back or an outside touch. It only closes when hideUploadDialog calls cancel(), and that
	 * call also fires its cancel listener.
	 */
	private void initDialogs(Context context) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new LoadingCancelListener(this));

		uploadDialog = new LoadingDialog(context);
		uploadDialog.setCancelable(false);
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.setOnCancelListener(new UploadDialogCancelListener(this));
	}

	/**
	 * A null intent leaves the header unchanged. The nickname is kept for the account menu, while
	 * the title view always shows a fixed string.
	 */
	private void setUserInfo(Intent intent) {
		if (intent != null) {
			String photoURL = intent.getStringExtra("photo_url1");
			ImageUtils.displayImage(userPhotoView, photoURL);
			nickName = intent.getStringExtra("nickName");
			nickNameView.setText(getString(R.string.launcher_cloud_backup));
			Logger.info(TAG, "setUserInfo==>url:" + photoURL + ",name:" + nickName);
		}
	}

	/**
	 * Builds a new popup on each call. The width is the display width times a fraction parsed from
	 * a string resource; for example, a fraction of 0.4 on a 1080-pixel display gives 432.
	 */
	private void showAccountMenu(View anchor) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View moreMenuView = inflater.inflate(
				R.layout.cloud_transport_more_menu, null);
		LogoutClickListener logoutListener = new LogoutClickListener(this);
		// This local variable shadows the nickNameView field and refers to a row inside the popup.
		TextView nickNameView = (TextView) moreMenuView
				.findViewById(R.id.tv_batch_operate);
		TextView logoutView = (TextView) moreMenuView
				.findViewById(R.id.tv_batch_control);
		logoutView.setOnClickListener(logoutListener);
		WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
		float width = Float
				.parseFloat(getString(R.string.cloud_account_window_width));
		int menuWidth = (int) (window.getDefaultDisplay().getWidth() * width);
		Drawable triangle = getResources().getDrawable(
				R.drawable.cloud_more_menu_triangle);
		// A triangle 20 pixels tall gives an offset of 15, so the menu is drawn 15 pixels higher
		// than the anchor's bottom edge.
		int offset = triangle.getIntrinsicHeight() - 5;
		moreMenu = new PopupWindow(moreMenuView, menuWidth,
				LayoutParams.WRAP_CONTENT);
		moreMenu.setFocusable(true);
		// With no background drawable, the key and touch listeners attached below handle dismissal
		// on the content view.
		moreMenu.setBackgroundDrawable(null);
		nickNameView
				.setText(String.format(getString(R.string.cloud_nick_name),
						nickName));
		logoutView.setText(getString(R.string.cloud_account_logout));
		View contentView = moreMenu.getContentView();
		contentView.setOnKeyListener(new PopupKeyListener(this));
		contentView.setOnTouchListener(new PopupTouchListener(this, contentView));
		moreMenu.showAsDropDown(anchor, 0, -offset);
	}

	/**
	 * The isShowing check keeps repeated calls from showing the dialog twice.
	 */
	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// cancel() rather than dismiss(), so LoadingCancelListener also runs.
			loadingDialog.cancel();
		}
	}

	private void showUploadDialog() {
		if (uploadDialog != null && !uploadDialog.isShowing()) {
			uploadDialog.show();
			uploadDialog
					.setMessage(getString(R.string.cloud_upload_data_preparing));
		}
	}

	/**
	 * Calls cancel() without an isShowing check, so UploadDialogCancelListener runs on every call.
	 */
	final void hideUploadDialog() {
		if (uploadDialog != null) {
			uploadDialog.cancel();
		}
	}

	/**
	 * Chooses between resume and fresh start by the button label. showUploadError sets the label
	 * to the continue text, and showSyncButton sets it back. A resume does not check pendingFiles.
	 * A fresh start resets the progress display, then PrepareUploadRunnable runs on the executor.
	 */
	final void startUpload() {
		if (syncToCloudButton.getText().toString()
				.equals(getString(R.string.cloud_continue_upload_file))) {
			uploading = true;
			uploadManager.resumeUpload();
			showUploadingState();
		} else {
			if (pendingFiles == null || pendingFiles.size() == 0) {
				Toast.makeText(this,
						getString(R.string.cloud_data_not_ready),
						Toast.LENGTH_SHORT).show();
			} else {
				showUploadDialog();
				showUploadingState();
				uploadProgressBar.setProgress(0);
				uploadProgressText.setText("");
				uploading = true;
				executor.submit(new PrepareUploadRunnable(this));
			}
		}
	}

	private void showUploadingState() {
		syncToCloudButton.setVisibility(View.GONE);
		uploadProgressLayout.setVisibility(View.VISIBLE);
		uploadTipView.setVisibility(View.VISIBLE);
		uploadProgressText.setVisibility(View.VISIBLE);
		uploadTipView.setTextColor(getResources().getColor(R.color.white));
		uploadTipView.setText(getString(R.string.cloud_upload_progress));
	}

	/**
	 * Relabels the button, so the next click resumes the upload instead of starting over.
	 */
	private void showUploadError() {
		uploadTipView.setTextColor(getResources().getColor(
				R.color.phonevalue_order_hint_title_color));
		uploadTipView
				.setText(getString(R.string.cloud_part_upload_error));
		syncToCloudButton
				.setText(getString(R.string.cloud_continue_upload_file));
		uploadProgressText.setVisibility(View.GONE);
		uploadProgressLayout.setVisibility(View.GONE);
		syncToCloudButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the sync label, so the next click starts a fresh upload.
	 */
	final void showSyncButton() {
		uploadProgressText.setVisibility(View.GONE);
		uploadProgressLayout.setVisibility(View.GONE);
		uploadTipView.setVisibility(View.GONE);
		uploadTipView.setTextColor(getResources().getColor(R.color.white));
		syncToCloudButton
				.setText(getString(R.string.cloud_sync_to_cloud));
		syncToCloudButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sorts with DeviceComparator and then replaces devices with the list that arrangeDevices
	 * returns. It turns delete mode off, rebinds the adapter and resets the pages. A null or empty
	 * list falls through to showEmptyState.
	 */
	private void refreshDeviceList() {
		if (devices != null && devices.size() > 0) {
			Collections.sort(devices, new DeviceComparator(this));
			devices = CloudCacheUtil.arrangeDevices(devices);
			devicePager.setVisibility(View.VISIBLE);
			pagePointView.setVisibility(View.VISIBLE);
			noDeviceLayout.setVisibility(View.GONE);
			deviceAdapter.setDeleteMode(false);
			deviceAdapter.setData(devices);
			devicePager.setAdapter(deviceAdapter);
			devicePager.resetPages();
			long backupTime = backupManager.getLastBackupTime(devices);
			// A time of zero or less means no backup is known, so the placeholder is shown instead
			// of a date.
			if (backupTime > 0) {
				lastSyncTimeView
						.setText(new SimpleDateFormat(
								"yyyy/MM/dd").format(new Date(backupTime)));
			} else {
				lastSyncTimeView.setText("--/--/--");
			}
			Logger.info(
					TAG,
					"updateCloudDevice==>" + devices.size() + ","
							+ devicePager.getVisibility() + "-"
							+ devicePager.getTotalPage());
		} else {
			showEmptyState();
		}
	}

	/**
	 * Re-enables pull-to-refresh, because onDeleteModeChanged disables it while delete mode is on.
	 */
	final void showEmptyState() {
		pagePointView.setVisibility(View.GONE);
		devicePager.setVisibility(View.GONE);
		noDeviceLayout.setVisibility(View.VISIBLE);
		lastSyncTimeView.setText("--/--/--");
		refreshView.setEnabled(true);
	}

	public void onTitleBackClick(View view) {
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onDeleteView(View view) {
		// The device is read from the tag of the clicked view's grandparent. If that tag holds no
		// device, no dialog is shown.
		View parent = (View) view.getParent().getParent();
		deleteChildView = view;
		deleteParentView = parent;
		selectedDevice = (CloudDevice) parent
				.getTag(R.id.iv_cloud_device_icon);
		if (selectedDevice != null) {
			// A device with sub-devices gets the parent-deletion warning; any other device gets
			// the plain delete tip.
			String message = selectedDevice.getSubDevices().size() > 0 ? context
					.getString(R.string.cloud_parent_device_del) : context
					.getString(R.string.cloud_device_del_tip);
			deleteDialog = DialogFactory.createConfirmDialog(context, message,
					context.getString(R.string.cancel), new CancelDeviceDeleteListener(
							this), context
							.getString(R.string.cloud_continue_del),
					new DeleteDialogListener(this));
			if (deleteDialog != null) {
				deleteDialog.show();
			}
		}
	}

	@Override
	public void onSelectionChanged(int index) {

	}

	@Override
	public void onPageChanged(int prePage, int curPage) {
		pagePointView.setCurrentPage(curPage);
	}

	/**
	 * Removes the tile and the list entry, then re-enables deletion, which onDeleteResult
	 * disabled. When the last device goes, the account's stored devices are cleared and the empty
	 * state is shown. Otherwise the remaining list is rearranged. The follow-up work runs in
	 * DeviceDeletedRunnable on the executor.
	 */
	@Override
	public void onDeleteSuccess() {
		if (deleteParentView != null && deleteChildView != null) {
			devicePager.removeDeviceView(deleteChildView, deleteParentView);
		}
		devices.remove(selectedDevice);
		devicePager.setDelEnabled(true);
		if (devices.size() == 0) {
			showEmptyState();
			backupManager.clearDevices(accountManager.getAccount());
		} else {
			devices = CloudCacheUtil.arrangeDevices(devices);
		}
		// Deleting the local phone entry clears the last-sync date.
		if (selectedDevice.getType() == CloudDeviceType.LOCAL_PHONE) {
			lastSyncTimeView.setText("--/--/--");
		}
		executor.submit(new DeviceDeletedRunnable(this));
		transportCountView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult" + requestCode + "," + resultCode);
		// Only request code 1 with RESULT_OK reloads devices for the current account and redraws
		// the grid; any other result is just logged.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				devices = backupManager.getDevices(accountManager.getAccount());
				refreshDeviceList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// When delete mode is on, the first back press only leaves delete mode.
		if (devicePager.isDeleteMode()) {
			devicePager.setDeleteMode(false, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.iv_user_photo) {
			showAccountMenu(v);
		} else if (id == R.id.iv_transport_list) {
			Intent intent = new Intent(this,
					CloudTransportListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			transportCountView.setVisibility(View.GONE);
		} else if (id == R.id.btn_sync_to_cloud) {
			// Mobile data is checked before general availability, so a cellular connection asks
			// for confirmation first. Without any network, only a toast is shown.
			if (NetworkUtil.isMobileNetwork(this)) {
				networkTipDialog = DialogFactory.createConfirmDialog(this,
						getString(R.string.cloud_upload_network_tip),
						getString(R.string.cloud_continue_upload),
						new ConfirmUploadListener(this), getString(
								R.string.cancel), new CancelClickListener(
								this));
				if (networkTipDialog != null) {
					networkTipDialog.show();
				}
			} else if (NetworkUtil.isNetworkAvailable(this)) {
				startUpload();
			} else {
				ToastUtil.show(this, getResources().getString(
						R.string.no_network));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_main_layout);
		// The executor must exist before startUpload, onDeleteSuccess or any other code submits
		// tasks to it.
		executor = Executors.newFixedThreadPool(3);
		initDialogs(this);
		pagePointView = (PagePointView) findViewById(R.id.page_point_view);
		devicePager = (GridPagerView) findViewById(R.id.cloud_device_container);
		uploadTipView = (TextView) findViewById(R.id.tv_upload_tip);
		uploadProgressLayout = (LinearLayout) findViewById(R.id.ll_upload_progressbar);
		uploadProgressBar = (CustomerProgressBar) findViewById(R.id.upload_progressBar);
		syncDeviceCountView = (TextView) findViewById(R.id.tv_sync_device_count);
		uploadProgressText = (TextView) findViewById(R.id.tv_upload_progress);
		transportCountView = (ImageView) findViewById(R.id.tv_transport_count);
		userPhotoView = (CircleImageView) findViewById(R.id.iv_user_photo);
		nickNameView = (TextView) findViewById(R.id.tv_nick_name);
		userPhotoView.setOnClickListener(this);
		localDeviceNameView = (TextView) findViewById(R.id.tv_local_device_name);
		localDeviceNameView.setText(String.format(
				getString(R.string.cloud_local_device), Build.MODEL));
		lastSyncTimeView = (TextView) findViewById(R.id.tv_last_sync_time);
		transportListView = (ImageView) findViewById(R.id.iv_transport_list);
		transportListView.setOnClickListener(this);
		syncToCloudButton = (Button) findViewById(R.id.btn_sync_to_cloud);
		syncToCloudButton.setOnClickListener(this);
		noDeviceLayout = (LinearLayout) findViewById(R.id.ll_no_device);
		refreshView = (PullRefreshView) findViewById(R.id.swipe_refresh_view);
		refreshView.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		refreshView.setOnRefreshListener(this);
		// Must run after the header views are found, because it writes to them.
		setUserInfo(getIntent());
		accountManager = CloudAccountManager.getInstance(this);
		deviceAdapter = new DeviceListAdapter(this);
		devicePager.setOnPageChangedListener(this);
		deviceAdapter.setListener(this);
		refreshView.setGridPagerView(devicePager);
		backupManager = CloudBackupManager.getInstance(this);
		backupManager.init();
		uploadManager = UploadManager.getInstance(this);
		dataManager = CloudDataManager.getInstance(this);
		// Shown before the listener is set and loadData starts, so that onLoadFinish or
		// onRequestError can hide it.
		showLoading();
		dataManager.setLoadListener(this);
		dataManager.loadData(this, false);
		int deviceCount = CloudClient.getInstance(this).getSyncDevices()
				.size();
		syncDeviceCountView.setText(deviceCount + "");
		// Reports an unfinished upload only while connected to Wi-Fi.
		if (NetworkUtil.isWifiConnected(this) && !uploadManager.isUploadFinished()) {
			Toast.makeText(this,
					getString(R.string.cloud_exist_unfinished_file),
					Toast.LENGTH_SHORT).show();
		}
		deleteHelper = DeleteResultPopup.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels uploads and transfers before the managers are released. Request 23 is the code
		// that onDeleteResult listens for. shutdownNow interrupts the executor's running tasks.
		uploadManager.cancelAll();
		CloudTransferManager.getInstance(this).stop();
		CloudTransferManager.getInstance(this).release();
		uploadManager.release();
		dataManager.release();
		dataManager.cancelRequest(23);
		executor.shutdownNow();
		executor = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setUserInfo(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If an upload finished while the screen was hidden, the progress area is replaced by the
		// sync button.
		if (uploadManager.isUploadFinished()) {
			uploadProgressText.setVisibility(View.GONE);
			uploadProgressLayout.setVisibility(View.GONE);
			uploadTipView.setVisibility(View.GONE);
			syncToCloudButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDeleteResult(int requestCode, int resultCode) {
		// Any other request code is ignored. The loading dialog closes whatever the result is. On
		// success, the popup is anchored to the deleted tile's parent, and deletion stays disabled
		// until onDeleteSuccess turns it back on.
		if (requestCode == 23) {
			hideLoading();
			if (resultCode == CloudDataManager.SUCCESS) {
				deleteHelper.show(deleteParentView, this);
				devicePager.setDelEnabled(false);
			}
		}
	}

	@Override
	public void onDeviceUploadProgress(int finished, int failed, int allNum) {
		// The bar's maximum is set when the first file finishes; later calls only move the
		// progress.
		if (finished == 1) {
			uploadProgressBar.setMax(allNum);
		}
		uploadProgressBar.setProgress(finished);
		// The percentage is truncated: for example, 7 of 30 gives 23.33, which shows as 23%.
		uploadProgressText
				.setText((int) (finished * 1.0 / allNum * 100) + "%");
		// some files failed and nothing is left to upload
		if (failed > 0 && finished != allNum && (finished + failed) >= allNum) {
			ToastUtil.show(this, getString(R.string.cloud_part_upload_error));
			showUploadError();
			uploading = false;
			uploadManager.stopUpload();
		} else {
			// On full success, devices are reloaded and the sync button returns after 500 ms.
			if (finished == allNum || uploadManager.isUploadFinished()) {
				uploading = false;
				ToastUtil.show(this, getString(R.string.cloud_upload_finished));
				dataManager.loadData(this, true);
				uploadProgressBar.postDelayed(new ShowSyncButtonRunnable(this), 500);
			}
		}
		Logger.info(TAG, "onDeviceUploadProgress,finished:" + finished
				+ ",failed:" + failed + ",total:" + allNum);
	}

	@Override
	public void onRefresh() {
		// With no devices shown, the grid, the page dots and the empty layout are all hidden
		// behind the loading dialog until the reload answers.
		if (devices == null || devices.size() == 0) {
			pagePointView.setVisibility(View.GONE);
			devicePager.setVisibility(View.GONE);
			noDeviceLayout.setVisibility(View.GONE);
			showLoading();
		}
		dataManager.loadData(this, true);
	}

	@Override
	public void onLoadFinish(int type, boolean fromNet, Object data) {
		// Type 20 is the device list and type 21 is the pending files; other types are ignored.
		// Null data keeps the previous list, but the grid is still redrawn and the spinners stop.
		if (type == 20) {
			if (data != null) {
				devices = (List) data;
			}
			refreshDeviceList();
			hideLoading();
			refreshView.setRefreshing(false);
			Logger.info(TAG, "onLoadFinish() type:" + type + ",from net:"
					+ fromNet);
		} else if (type == 21) {
			if (data != null) {
				pendingFiles = (List) data;
			}
			Logger.info(TAG, "onLoadFinish() type:" + type + ",from net:"
					+ fromNet);
		}
	}

	@Override
	public void onLoadingStateChanged(int type, boolean isStart) {
		// loadingCount goes up on each start and down on each end. It is passed to setPageCount along
		// with the type of the load that ended.
		if (!isStart) {
			// For example, after two starts the count is 2; when one of those loads ends, it drops
			// to 1 and is passed with that load's type.
			loadingCount--;
			pagePointView.setPageCount(loadingCount, type);
		} else {
			loadingCount++;
			pagePointView.setPageCount(loadingCount, 0);
		}
	}

	@Override
	public void onRequestError(int type, int code) {
		Logger.info(TAG, "onRequestError-->" + type + ",code:" + code);
		hideLoading();
		// Redraws from whatever devices already holds, so the last list stays visible. Only type
		// 20 errors are passed to handleError.
		refreshDeviceList();
		refreshView.setRefreshing(false);
		if (type == 20) {
			CloudCacheUtil.handleError(this, code);
		}
	}

	@Override
	public void onDeleteModeChanged(boolean isEdit) {
		// During an upload, only a warning is shown and the adapter keeps its mode. Otherwise
		// pull-to-refresh is off exactly while delete mode is on.
		if (uploading) {
			Toast.makeText(this,
					getString(R.string.cloud_transport_delete_warn),
					Toast.LENGTH_SHORT).show();
		} else {
			if (isEdit) {
				refreshView.setEnabled(false);
			} else {
				refreshView.setEnabled(true);
			}
			deviceAdapter.setDeleteMode(isEdit);
		}
	}
}
