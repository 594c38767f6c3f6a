/*
 * Shows one old device's summary (name, last sync date, icon and New tag) above a paged grid of
 * its sub-devices, each of which can be deleted. onCreate builds the deletable adapter, reads the
 * "device" extra, takes its sub-device list, then runs initViews, which fills the header and calls
 * refreshList. Tapping the device icon opens CloudDeviceDetailActivity for the same device and
 * tries to clear the New tag. A delete runs through a confirm dialog and dataManager.deleteDevice,
 * then onDeleteSuccess and a type 23 onDeleteResult. On back, saveResult returns RESULT_OK with
 * the number of deleted devices as "delSize".
 */
package com.cx.launcher.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.DialogFactory;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.R;
import com.cx.huanji.util.StringUtils;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.CloudDeleteListener;
import com.cx.launcher.cloud.adapter.DeviceListAdapter;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.view.DeleteResultPopup;
import com.cx.launcher.cloud.view.GridPagerView;
import com.cx.launcher.cloud.view.GridStateListener;
import com.cx.launcher.cloud.view.PageChangeListener;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.module.quest.widget.PagePointView;
import com.cx.tools.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描 述：老设备二级界面，显示老设备的生动、数据、APP等的Icon项
 */
public class CloudDeviceSecondActivity extends CXActivity implements View.OnClickListener, CloudDeleteListener,
        PageChangeListener, GridStateListener {

    private CloudDevice device = null;
    private RelativeLayout deviceIconLayout;
    private TextView deviceNameText, syncDateText;

    private ImageView localIconView;

    private PagePointView pagePointView = null;

    private DeviceListAdapter deviceAdapter = null;

    CloudDataManager dataManager = null;

    private CloudBackupManager backupManager = null;

    private ImageView transportListIcon = null;

    private List subDevices;

    private TextView newTagText = null;

    BaseDialog confirmDialog;

    LoadingDialog loadingDialog;

    /**
     * Each successfully deleted sub-device is appended here, and its size becomes the "delSize"
     * extra in saveResult.
     */
    private List deletedDevices = null; // 用来接收已被删除的设备,进而做筛选

    /**
     * Set in the confirm handler before the request: onDeleteSuccess moves removedView (the tapped
     * tile) to where targetView (the grid's last view) sits, and the result popup is anchored at
     * targetView.
     */
    View targetView, removedView;
    /**
     * The device of the current delete request, read by onDeleteSuccess once the server reports
     * success.
     */
    CloudDevice selectedDevice;
    private TextView titleText;
    GridPagerView pagerView;
    private TextView noDeviceText;
    /**
     * Last offset reported while the page count shrank, reset to 0 when it grows; refreshList
     * passes it to the indicator.
     */
    private int pageOffset;
    private DeleteResultPopup deleteResultPopup;
    private int currentPage;

    // 初始化加载进度条
    private void initLoadingDialog(Context context) {
        // The message is set once here, since this screen uses the dialog only for deletes.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(getString(R.string.cloud_data_deleting));
        loadingDialog.setAutoCancel(true);
        loadingDialog.setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ToastUtil.show(context, context.getString(R.string.cloud_delete_timeout_tip));
            }
        });
    }

    /**
     * Runs after device and subDevices are set and deviceAdapter is created, since the pager takes that
     * adapter. The name falls back from nickname to model to IMEI.
     */
    private void initViews() {
        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        syncDateText = (TextView) findViewById(R.id.tv_last_sync_date);
        deviceIconLayout = (RelativeLayout) findViewById(R.id.fl_device_icon);
        deviceIconLayout.setOnClickListener(this);
        localIconView = (ImageView) findViewById(R.id.iv_local_device_icon);
        pagerView = (GridPagerView) findViewById(R.id.second_device_container);
        pagerView.setAdapter(deviceAdapter);
        pagerView.setOnPageChangedListener(this);
        titleText = (TextView) findViewById(R.id.tv_cloud_title_txt);
        noDeviceText = (TextView) findViewById(R.id.tv_no_old_device);
        pagePointView = (PagePointView) findViewById(R.id.page_point_view);

        transportListIcon = (ImageView) findViewById(R.id.iv_transport_list);
        transportListIcon.setOnClickListener(this);
        transportListIcon.setVisibility(View.GONE);
        newTagText = (TextView) findViewById(R.id.tv_local_phone_tag);

        if (device != null) {

            String name;
            if (!StringUtils.isEmpty(device.getNickName())) {
                name = device.getNickName();
            } else if (!StringUtils.isEmpty(device.getModel())) { // 判断是否有机型
                name = device.getModel();
            } else { // 显示Imei
                name = device.getImei();
            }
            titleText.setText(name);
            deviceNameText.setText(name);
            // getSyncTime is read as milliseconds since the epoch and printed as year/month/day in
            // the default time zone; Locale.CHINA affects only the format symbols.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            String date = format.format(new Date(device.getSyncTime()));
            syncDateText.setText(String.format(context.getString(R.string.cloud_sync_time), date));

            if (!StringUtils.isEmpty(device.getIconUrl())) {
                ImageUtils.displayImage(localIconView, device.getIconUrl());
            } else {
                localIconView.setImageResource(R.drawable.cloud_device_folder_icon);
            }

            // The red "New" tag stays visible until onClick clears it after opening the detail
            // screen.
            if (device.isNew()) {
                newTagText.setVisibility(View.VISIBLE);
                newTagText.setText("New");
                newTagText.setTextColor(Color.parseColor("#ff1414"));
            }
        }
        refreshList();
    }

    /**
     * A non-empty list shows the indicator and grid, binds the data and redraws; null or empty
     * shows the empty state instead. The page count is read after refreshViews, so it reflects the
     * new data.
     */
    private void refreshList() {
        if (subDevices != null && subDevices.size() > 0) {
            pagePointView.setVisibility(View.VISIBLE);
            noDeviceText.setVisibility(View.GONE);
            pagerView.setVisibility(View.VISIBLE);

            deviceAdapter.setData(subDevices);
            pagerView.refreshViews();
            pagePointView.setPageCount(pagerView.getTotalPage(), pageOffset);
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        pagePointView.setVisibility(View.GONE);
        noDeviceText.setVisibility(View.VISIBLE);
        pagerView.setVisibility(View.GONE);
    }

    /**
     * Cancels only a visible dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * The New tag is hidden only when backupManager.clearNewTag returns true for the current user
     * id. The transport-list branch starts without a result, and that icon is set to GONE in
     * initViews.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fl_device_icon) {
            Intent intent = new Intent(context, CloudDeviceDetailActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);

            // 跳转界面后保存新备份的提示操作
            if (device.isNew()) {
                if (backupManager.clearNewTag(device, CloudAccountManager.getInstance(context).getUserId())) {
                    newTagText.setVisibility(View.GONE);
                }
            }

        } else if (id == R.id.iv_transport_list) { // 跳转到任务列表
            Intent intent = new Intent(context, CloudTransportListActivity.class);
            intent.putExtra("tabIndex", 1);
            startActivity(intent);
        }

    }

    /**
     * The adapter must exist before initViews, which hands it to the pager. subDevices is
     * overwritten by device.getSubDevices(), so getExtras() must hold a "device" entry.
     * dataManager and backupManager are fetched after initViews because only click and delete
     * handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_second_layout);
        initLoadingDialog(this);
        deletedDevices = new ArrayList<CloudDevice>();
        subDevices = new ArrayList<CloudDevice>();
        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setDeletable(true);
        deviceAdapter.setListener(this);

        device = (CloudDevice) getIntent().getExtras().getSerializable("device");
        subDevices = device.getSubDevices();
        initViews();

        dataManager = CloudDataManager.getInstance(this);

        backupManager = CloudBackupManager.getInstance(this);
        deleteResultPopup = DeleteResultPopup.getInstance(this);
    }

    /**
     * Unlike the app screen, the CloudDevice is the tag of the delete control itself, and the tile
     * to move is its grandparent. Clearing the tag after the request means a repeat confirm on the
     * same control sends nothing.
     */
    @Override
    public void onDeleteView(final View view) {

        View itemView = (View) view.getParent().getParent();
        Logger.info(pageName, "deleteViewClick " + view);

        String message = context.getString(R.string.cloud_device_del_tip);

        confirmDialog = DialogFactory.createConfirmDialog(context, message, context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消按钮
                        confirmDialog.dismiss();
                    }
                }, context.getString(R.string.cloud_continue_del), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定
                        confirmDialog.dismiss();
                        Object tag = view.getTag();
                        if (tag instanceof CloudDevice) {
                            selectedDevice = (CloudDevice) tag;
                            targetView = pagerView.getLastView(); // 把被删除的view放到最末位
                            removedView = itemView;
                            // Results come back through onDeleteResult and onDeleteSuccess on this
                            // activity; the loading dialog is shown right after the request is
                            // sent.
                            dataManager.deleteDevice(selectedDevice, CloudDeviceSecondActivity.this);
                            showLoading();
                            view.setTag(null);
                        }
                    }
                });

        if (confirmDialog != null) {
            confirmDialog.show();
        }
    }

    protected void showLoading() {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        }
    }

    /**
     * The tile is moved, the device is removed from backupManager and subDevices, and it is
     * recorded for delSize. Deleting the only sub-device leaves size 0, which switches to the
     * empty state.
     */
    @Override
    public void onDeleteSuccess() {
        pagerView.moveToEnd(removedView, targetView);
        backupManager.deleteDevice(selectedDevice);
        subDevices.remove(selectedDevice);
        deletedDevices.add(selectedDevice);
        if (subDevices.size() == 0) {
            showEmptyState();
        }
    }

    /**
     * Only type 23 is handled: the dialog closes, and SUCCESS shows the popup; other codes only
     * close the dialog.
     */
    @Override
    public void onDeleteResult(int type, int code) {
        Logger.info(pageName, "onDeleteResult-->" + type + ",code:" + code);
        if (type == 23) {
            dismissLoading();
            if (code == CloudDataManager.SUCCESS) {
                deleteResultPopup.show(targetView, this);
            }
        }
    }

    /**
     * Like the detail screen, but the offset is also stored in the pageOffset field so refreshList
     * can reuse it.
     */
    @Override
    public void onPageCountChanged(int pageOffset, boolean increased) {
        if (!increased) {
            currentPage = pagerView.getTotalPage();
            this.pageOffset = pageOffset;
            pagePointView.setPageCount(currentPage, pageOffset);
        } else {
            currentPage = pagerView.getTotalPage();
            this.pageOffset = 0;
            pagePointView.setPageCount(currentPage, 0);
        }
    }

    @Override
    public void onDeleteModeChanged(boolean isDeleteMode) {
        deviceAdapter.setDeleteMode(isDeleteMode);
    }

    @Override
    public void onPageChanged(int prePage, int curPage) {
        pagePointView.setCurrentPage(curPage);
    }

    /**
     * In delete mode, back only leaves that mode. Otherwise the result is saved before the default
     * back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (pagerView.isDeleteMode()) { // 表示得处于删除状态,需要试图复位
            pagerView.setDeleteMode(false, true);
            return;
        }

        saveResult();
        super.onBackPressed();
    }

    /**
     * The result is always RESULT_OK; delSize is added only after at least one deletion, so two
     * deletions give delSize 2, and none gives an intent with no extra.
     */
    private void saveResult() {
        Intent intent = new Intent();
        if (deletedDevices.size() > 0) {
            intent.putExtra("delSize", deletedDevices.size());
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * Cancels pending requests of type 23, the type onDeleteResult handles.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataManager.cancelRequest(23);
    }

    /*********************************************************************************
     * 点击左上角返回
     *********************************************************************************/
    public void onTitleBackClick(View view) {
        // Saves the result like the back key but finishes without leaving delete mode first.
        saveResult();
        finish();
    }

}
