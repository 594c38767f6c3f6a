/*
 * Shows one cloud device's backed-up apps in a 4-column, 4-row paged grid, and links to its ebook,
 * contact, SMS and call-log screens and to the transfer list. onCreate builds the loading dialog
 * and shows it, reads the "device" extra, builds the grid over a still-empty list, then asks
 * CloudDataManager for the app list with this activity as callback; a type 22 result in
 * onRequestSuccess replaces apps and redraws the grid. A delete runs onDeleteView, then the
 * confirm dialog, then deleteApp and dataManager.deleteApps; onDeleteSuccess trims the local list,
 * and onDeleteResult closes the loading dialog and reports the outcome. A package broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, updates the status of matching
 * apps as they are installed, replaced or removed.
 */
package com.cx.launcher.cloud.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.model.CloudDataType;
import com.cx.base.util.PathUtils;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.DialogFactory;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.R;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.DataRequestCallback;
import com.cx.launcher.cloud.adapter.AppGridAdapter;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.transfer.CloudTransferManager;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudBackupTask;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.util.CloudCacheUtil;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.launcher.cloud.view.DeleteResultPopup;
import com.cx.launcher.cloud.view.GridPagerView;
import com.cx.launcher.cloud.view.GridStateListener;
import com.cx.launcher.cloud.view.PageChangeListener;
import com.cx.module.quest.widget.PagePointView;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描 述：查看历史机中单个设备的界面类
 */
public class CloudDeviceDetailActivity extends CXActivity implements View.OnClickListener, CloudDeleteListener,
        DataRequestCallback, PageChangeListener, GridStateListener {

    static final String TAG = CloudDeviceDetailActivity.class.getSimpleName();

    private GridPagerView gridPager;
    private PagePointView pagePointView;
    private ImageView backButton;
    /**
     * Raw list of CloudApp objects shared with appAdapter; onRequestSuccess replaces the whole
     * reference, so every change is followed by appAdapter.setData(apps) to keep the adapter on
     * the current list.
     */
    private List apps = new ArrayList<>();
    private CloudDevice cloudDevice;
    private AppGridAdapter appAdapter;

    private TextView deleteText = null;
    private TextView restoreText = null;
    private TextView selectAllText = null;
    private LinearLayout contentLayout = null;
    private FrameLayout bottomOperateLayout = null;
    private TextView titleText = null;
    private View titleLayout = null; // 标题背景

    BaseDialog confirmDialog;
    private BaseDialog pendingDialog = null;

    private LoadingDialog loadingDialog;
    private Dialog dialog = null;

    /**
     * 应用保存地址
     */
    private String downloadPath = null;

    private DeleteResultPopup deleteResultPopup;

    /**
     * Apps in the current delete request; deleteApp replaces it with a one-item list when given an
     * app, and handleDeleteResult reads it once the server reports success.
     */
    private List selectedApps = null;

    CloudDataManager dataManager = null;

    private CloudBackupManager backupManager = null;

    private ImageView transportListIcon = null;

    CloudTransferManager transferManager;
    private BroadcastReceiver packageReceiver = null;
    /**
     * Fetched at the end of onCreate; while it is null, every data entry in onClick shows its "not
     * backed up" toast instead of opening a screen.
     */
    private CloudBackupTask backupTask;
    private int currentPage;

    /**
     * 删除时用到的view
     */
    View targetView, removedView;
    private List pendingList;

    // 初始化加载进度条
    private void initLoadingDialog(Context context) {
        // Must exist before onCreate calls showLoading(false), because showLoading does nothing
        // while this field is null.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setAutoCancel(true);
        loadingDialog.setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ToastUtil.show(context, context.getString(R.string.cloud_delete_timeout_tip));
            }
        });
    }

    /**
     * With a null app, the previous contents of selectedApps are reused; if that is also null or
     * empty, only a log line is written and no request is sent. For example, deleteApp(appA) sends
     * [appA] with the loading dialog shown, and the outcome returns through onDeleteResult and
     * onDeleteSuccess on this activity.
     */
    private void deleteApp(CloudApp app) {
        if (app != null) {
            selectedApps = new ArrayList();
            selectedApps.add(app);
        }
        if (selectedApps != null && selectedApps.size() > 0) {
            showLoading(true);
            dataManager.deleteApps(selectedApps, cloudDevice, this, false);
        } else {
            Logger.info(TAG, "requestDelApp--> delete list is null");
        }
    }

    /**
     * Every app whose packageName equals pkgName gets the new status, not just the first match.
     * The adapter and grid are redrawn only if at least one app matched, so broadcasts for
     * packages outside this backup change nothing. pkgName must be non-null, since equals is
     * called on it.
     */
    private void updateAppStatus(String pkgName, int status) {
        if (apps != null) {
            boolean isUpdate = false;
            Iterator it = apps.iterator();
            while (it.hasNext()) {
                CloudApp app = (CloudApp) it.next();
                if (pkgName.equals(app.packageName)) {
                    app.setStatus(status);
                    isUpdate = true;
                }
            }
            if (isUpdate) {
                appAdapter.setData(apps);
                gridPager.refreshViews();
            }
        }
    }

    /**
     * Needs cloudDevice set first, because the title shows cloudDevice.getModel(). In onCreate
     * apps is still empty here, so the size check leaves selectAllText at its layout visibility
     * until a list exists.
     */
    private void initViews() {
        gridPager = (GridPagerView) findViewById(R.id.container);
        pagePointView = (PagePointView) findViewById(R.id.page_point_view);

        backButton = (ImageView) findViewById(R.id.back_old_phone);
        backButton.setOnClickListener(this);

        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectAllText.setText(getString(R.string.cloud_batch_operate));
        selectAllText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_cloud_title_txt);
        titleText.setText(cloudDevice.getModel());
        titleLayout = findViewById(R.id.rl_cloud_commom_title);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        contentLayout = (LinearLayout) findViewById(R.id.ll_phone_content);
        bottomOperateLayout = (FrameLayout) findViewById(R.id.fl_cloud_bottom_operate);
        restoreText = (TextView) findViewById(R.id.tv_cloud_restore);
        deleteText = (TextView) findViewById(R.id.tv_cloud_delete);
        restoreText.setEnabled(true);
        restoreText.setClickable(true);
        restoreText.setText(getString(R.string.cloud_restore_all_data));
        restoreText.setOnClickListener(this);
        deleteText.setEnabled(true);
        deleteText.setClickable(true);
        deleteText.setText(getString(R.string.cloud_delete_all_data));
        deleteText.setOnClickListener(this);

        findViewById(R.id.ll_system).setOnClickListener(this);
        findViewById(R.id.ll_contacts).setOnClickListener(this);
        findViewById(R.id.ll_sms).setOnClickListener(this);
        findViewById(R.id.ll_call_log).setOnClickListener(this);

        transportListIcon = (ImageView) findViewById(R.id.iv_transport_list);
        transportListIcon.setOnClickListener(this);

        if (apps.size() > 0) {
            selectAllText.setVisibility(View.VISIBLE);
        }
        // The adapter is given the same apps list, and the grid is told its page listener before
        // its adapter, so page-count callbacks from the first refreshViews reach this activity.
        appAdapter = new AppGridAdapter(this, apps, cloudDevice);
        appAdapter.setListener(this, transportListIcon);
        gridPager.setOnPageChangedListener(this);
        gridPager.setAdapter(appAdapter);
        gridPager.setColCount(4);
        gridPager.setRowCount(4);
        gridPager.refreshViews(); // 绘制子控件
        deleteResultPopup = DeleteResultPopup.getInstance(this);
    }

    /**
     * Cancels without checking isShowing, so it is called on every request result whether or not
     * the dialog is visible.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * isBatchDel compares sizes only: 3 selected out of 3 apps gives true, while 1 out of 3 gives
     * false, and backupManager.removeApps receives that flag. Each selected app still in apps has
     * its transfer task dropped by package name and is then removed from apps; selected apps
     * already gone are skipped. The adapter is not re-bound here, because the grid is changed by
     * moving the removed tile instead.
     */
    private void handleDeleteResult() {
        Logger.info(TAG, "handleDeleteResult()-->");
        if (apps != null && selectedApps != null) {

            boolean isBatchDel = selectedApps.size() == apps.size();

            backupManager.removeApps(selectedApps, cloudDevice, isBatchDel);
            int size = selectedApps.size();
            for (int i = 0; i < size; i++) {
                CloudApp app = (CloudApp) selectedApps.get(i);
                if (apps.contains(app)) {
                    transferManager.removeTask(app.packageName);
                    apps.remove(app);
                }
            }

            // 把被删除的view放到最末位
            if (targetView != null && removedView != null) {
                // removedView is the tile that was confirmed and targetView is the grid's last
                // view, both captured in onDeleteView before the request.
                gridPager.moveToEnd(removedView, targetView);
            }

        }
    }

    /**
     * addDataScheme("package") is needed because package broadcasts carry a package: URI, and a
     * filter without the scheme would not match them. getEncodedSchemeSpecificPart turns
     * "package:com.example.app" into "com.example.app".
     */
    private void registerPackageReceiver() {
        packageReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    // 应用安装
                    String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                    Logger.info(TAG, "onReceive()--> PACKAGE_ADDED: " + pkgName);
                    // An install marks the app downloaded, a replace marks it updated, and a
                    // removal marks it not downloaded.
                    updateAppStatus(pkgName, CloudApp.APP_DOWNLOADED_STATUS);
                } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                    // 应用更新
                    String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                    Logger.info(TAG, "onReceive()--> PACKAGE_REPLACED: " + pkgName);
                    updateAppStatus(pkgName, CloudApp.APP_UPDATE_STATUS);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    // 应用卸载
                    String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                    Logger.info(TAG, "onReceive()-->PACKAGE_REMOVED: " + pkgName);
                    updateAppStatus(pkgName, CloudApp.APP_UNDOWNLOAD_STATUS);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    /**
     * Skips unregistering when registerPackageReceiver never ran, which avoids the exception
     * unregisterReceiver throws for an unknown receiver.
     */
    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    /**********************************************************************************
     * Delete callbacks.
     **********************************************************************************/
    @Override
    public void onDeleteSuccess() {
        // A success toast is shown first, then the selected apps are removed from the local list
        // and the grid.
        Toast.makeText(CloudDeviceDetailActivity.this, getString(R.string.cloud_app_delete_success), Toast.LENGTH_SHORT)
                .show();
        handleDeleteResult();
    }

    /**
     * Closes the loading dialog for every result. SUCCESS anchors the result popup at targetView,
     * and any other code shows the failure toast; trimming the list is left to onDeleteSuccess.
     */
    @Override
    public void onDeleteResult(int type, int code) {
        Logger.info(TAG, "onDeleteResult-->type:" + type + ",result:" + code);
        dismissLoading();
        if (code == CloudDataManager.SUCCESS) {
            deleteResultPopup.show(targetView, this);
        } else {
            Toast.makeText(this, getString(R.string.cloud_app_delete_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing to do here, because onCreate has already shown the loading dialog before sending the
     * request.
     */
    @Override
    public void onRequestStart(final int type) {

    }

    /**
     * The dialog closes for any type, but only a type 22 result with a non-null object replaces
     * apps; a null object keeps the previous list and grid.
     */
    @Override
    public void onRequestSuccess(int type, boolean isFromNet, Object object) {
        Logger.info(TAG, "onRequestSuccess-->:" + type + ",isFromNet:" + isFromNet);
        dismissLoading();
        if (type == 22) {
            if (object != null) {
                apps = (List) object;
                appAdapter.setData(apps);
                gridPager.refreshViews();
            }
        }
    }

    /**
     * isDelete=true switches the text to the deleting message, while false keeps whatever message
     * the dialog already has, as in the first call from onCreate. Nothing happens while the dialog
     * is already showing, so repeated calls do not show it twice.
     */
    protected void showLoading(boolean isDelete) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                if (isDelete) {
                    loadingDialog.setMessage(getString(R.string.cloud_data_deleting));
                }
                loadingDialog.show();
            }
        }
    }

    /**
     * Only type 22 errors go to CloudCacheUtil.handleError; other types just close the dialog and
     * are logged.
     */
    @Override
    public void onRequestError(int type, int code) {
        dismissLoading();
        if (type == 22) {
            CloudCacheUtil.handleError(this, code);
        }
        Logger.info(TAG, "Data request error type:" + type + ",error code:" + code);
    }

    /**
     * Each of the four data entries opens its screen only when backupTask reports a positive count
     * of that kind, and it passes the device under the same "device" key this activity reads in
     * onCreate.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_system) {
            if (backupTask != null && backupTask.getEbookCount() > 0) {
                Intent intent = new Intent(this, CloudEbookActivity.class);
                intent.putExtra("device", cloudDevice);
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(R.string.cloud_book_not_backup));
            }
        } else if (id == R.id.ll_contacts) {
            if (backupTask != null && backupTask.getContactCount() > 0) {
                Intent intent = new Intent();
                intent.setClass(this, CloudContactActivity.class);
                intent.putExtra("device", cloudDevice);
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(R.string.cloud_contact_not_backup));
            }
        } else if (id == R.id.ll_sms) {
            if (backupTask != null && backupTask.getSmsCount() > 0) {
                Intent intent = new Intent();
                intent.setClass(this, CloudSMSActivity.class);
                intent.putExtra("device", cloudDevice);
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(R.string.cloud_sms_not_backup));
            }
        } else if (id == R.id.ll_call_log) {
            if (backupTask != null && backupTask.getCallLogCount() > 0) {
                Intent intent = new Intent();
                intent.setClass(this, CloudCalllogActivity.class);
                intent.putExtra("device", cloudDevice);
                startActivity(intent);
            } else {
                ToastUtil.show(this, getString(R.string.cloud_call_not_backup));
            }
        } else if (id == R.id.iv_transport_list) {
            Intent intent = new Intent(context, CloudTransportListActivity.class);
            intent.putExtra("tabIndex", 1);

            // Opened for a result so that onActivityResult can redraw the grid after the user
            // returns from the transfer list.
            startActivityForResult(intent, CloudDeviceDetailActivity.REQUEST_CODE_TO_TRANSLIST);
        }

    }

    /**
     * 跳转到任务列表
     */
    private static final int REQUEST_CODE_TO_TRANSLIST = 205;

    /**
     * Only the transfer-list request with RESULT_OK re-binds apps and redraws, so app states
     * changed there appear here; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TO_TRANSLIST && resultCode == RESULT_OK) {
            appAdapter.setData(apps);
            gridPager.refreshViews();
        }

    }

    /**
     * Both branches store the grid's total pages in currentPage. A shrinking count passes
     * pageOffset on to the indicator, and a growing count resets the offset to 0.
     */
    @Override
    public void onPageCountChanged(int pageOffset, boolean increased) {
        if (!increased) {
            currentPage = gridPager.getTotalPage();
            pagePointView.setPageCount(currentPage, pageOffset);
        } else {
            currentPage = gridPager.getTotalPage();
            pagePointView.setPageCount(currentPage, 0);
        }
    }

    /**
     * Mirrors the grid's delete mode into the adapter; the null check covers a callback that
     * arrives while appAdapter is still unset.
     */
    @Override
    public void onDeleteModeChanged(boolean isDeleteMode) {
        if (appAdapter != null) {
            appAdapter.setDeleteMode(isDeleteMode);
        }
    }

    @Override
    public void onPageChanged(int prePage, int curPage) {
        pagePointView.setCurrentPage(curPage);
    }

    /**
     * The first back press in delete mode only leaves that mode; a second press closes the screen.
     */
    @Override
    public void onBackPressed() {

        if (gridPager.isDeleteMode()) { // 表示得处于删除状态,需要试图复位
            gridPager.setDeleteMode(false, true);
            return;
        }

        super.onBackPressed();
    }

    /**
     * The order matters: the loading dialog must exist before showLoading, and cloudDevice must be
     * read before initViews and requestAppList. getExtras() must be non-null and hold a "device"
     * entry, or this throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_detail_layout);
        initLoadingDialog(this);
        showLoading(false);
        cloudDevice = (CloudDevice) getIntent().getExtras().getSerializable("device");
        dataManager = CloudDataManager.getInstance(this);

        backupManager = CloudBackupManager.getInstance(this);
        pendingList = new ArrayList();
        transferManager = CloudTransferManager.getInstance(this);

        downloadPath = PathUtils.getRootPath(this) + "/huanji/download/";
        initViews();
        CloudDataManager.getInstance(this).requestAppList(cloudDevice, this, false);

        registerPackageReceiver();
        this.backupTask = backupManager.getBackupTask(cloudDevice);

    }

    /**
     * view is the delete control, and its parent tile carries the CloudApp as its tag. On confirm,
     * targetView and removedView are recorded before deleteApp, so handleDeleteResult and the
     * popup can use them. The tag is then cleared so that a second confirm on the same tile fails
     * the instanceof check and sends nothing.
     */
    @Override
    public void onDeleteView(View view) {
        String tip = String.format(context.getString(R.string.cloud_delete_app_tip), 1);
        confirmDialog = DialogFactory.createConfirmDialog(context, tip, context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消按钮
                        confirmDialog.dismiss();
                    }
                }, context.getString(R.string.cloud_delete_txt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确认按钮
                        confirmDialog.dismiss();

                        View parentView = (View) view.getParent();
                        Object tag = parentView.getTag();

                        if (tag instanceof CloudApp) {
                            targetView = gridPager.getLastView();
                            removedView = parentView;
                            deleteApp((CloudApp) tag);
                            parentView.setTag(null);
                        }
                    }
                });
        // Only shown when DialogFactory returned a dialog.
        if (confirmDialog != null) {
            confirmDialog.show();
        }
    }

    /**
     * The receiver is unregistered and any pending app data request is cancelled, so no callback
     * reaches this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
        dataManager.cancelRequest(CloudDataType.APP.getValue());
    }

    /*********************************************************************************
     * 点击左上角返回
     *********************************************************************************/
    public void onTitleBackClick(View view) {
        // Finishes at once without leaving delete mode first, unlike onBackPressed.
        this.finish();
    }

}
