/*
 * Drives the phone-to-phone transfer screen, from searching for a partner device to showing
 * transfer progress, for either the old (sending) or new (receiving) role that the
 * HuanjiDataManager singleton reports. onCreate builds the views, registers the handler and a
 * broadcast receiver, resets discovery and posts delayed start messages. Found devices fill up to
 * three on-screen slots through resetData, and a tap on a slot runs beginTransport, which sends a
 * command to the manager. The manager's status value, set here as 1 while searching, 2 while
 * transporting, 3 on exit and 0 on finish, decides what the back key and the selector dialog do.
 * finishTransport and onDestroy tear down the animations, messages, media player and data stores.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.util.PathUtils;
import com.cx.base.model.CloudDataType;
import com.cx.base.model.DeviceInfo;
import com.cx.base.model.DeviceType;
import com.cx.base.model.PhoneRole;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.widgets.BaseDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.RawRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.tel.data.DataAccessor;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.huanji.ui.adapter.PhoneListAdapter;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.huanji.ui.widget.RingView;
import com.cx.huanji.ui.widget.SelectorDialogBuilder;
import com.cx.huanji.ui.widget.TransportAnimSurfaceView;
import com.cx.module.data.source.DataFactory;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.TransferMode;
import com.cx.module.huanji.model.TransportTask;
import com.cx.module.huanji.util.HuanjiHelper;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.util.FileContentReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TransportActivity extends CXActivity
{

    Context context;
    private RingView ringView;
    private ImageView backBtn;
    private RelativeLayout mainLayout;
    private LinearLayout transportCancelLayout;
    private ImageView myPhoneImg;
    private TextView myPhoneTxt;
    private ImageView youPhoneImg;
    private TextView youPhoneTxt;
    private TextView helpBtn;
    TextView iosHelpBtn;
    LinearLayout myPhoneDiscoverLayout;
    private ImageView myPhoneDiscoverImg;
    private TextView  myPhoneDiscoverTxt;
    private RelativeLayout youPhoneLayout;
    RelativeLayout myPhoneLayout;
    LinearLayout centerLine;
    TransportAnimSurfaceView transportAnim;
    TextView precentSizeTxt;
    TextView transCancelBtn;
    TextView youPhonePrecent;
    TextView myPhonePrecent;
    ProgressBar youPhoneProgress;
    ProgressBar myPhoneProgress;
    TextView remainderTimeTxt;

    private LinearLayout progressMsgLayout;
    private LinearLayout connectingMsgLayout;

    private ImageView discoverMsgIcon;
    private TextView discoverMsgTxt;
    private LinearLayout discoverMsgLayout;
    private AnimationDrawable connectingDrawable;
    private Animation   wifiDisconnectAnim;
    private Animation   rotateAnim;
    private MediaPlayer beepPlayer;
    private TransportReceiver transportReceiver;

    /**
     * Slot containers in slot order; index i here, in deviceButtons, deviceTextViews,
     * devicePromptViews and deviceAnimViews, and key i in deviceUuidSlots all describe the same
     * on-screen slot, so the lists must be filled in the same 1, 2, 3 order.
     */
    private final List deviceLayouts = new ArrayList(3);
    private LinearLayout deviceLayout1;
    private LinearLayout deviceLayout2;
    private LinearLayout deviceLayout3;
    ImageButton device1Btn;
    ImageButton device2Btn;
    ImageButton device3Btn;
    final List deviceButtons = new ArrayList(3);
    private TextView deviceTxt1;
    private TextView deviceTxt2;
    private TextView deviceTxt3;
    private final List deviceTextViews = new ArrayList(3);
    private TextView devicePrompt1;
    private TextView devicePrompt2;
    private TextView devicePrompt3;
    private final List devicePromptViews = new ArrayList(3);

    /**
     * Maps slot index 0 to 2 to the uuid of the device shown there, or null when the slot is free;
     * SparseArray.get returns null for a key never put, so an empty array reads as three free
     * slots.
     */
    final SparseArray deviceUuidSlots = new SparseArray(3);
    private final List deviceAnimViews = new ArrayList(3);

    private ImageView deviceAnim1;
    private ImageView deviceAnim2;
    private ImageView deviceAnim3;

    View helpLayout;

    TextView transportTaskTxt;

    private boolean resumed = false;

    /**
     * 搜索到的设备列表
     */
    List transferItems;

    PhoneListAdapter deviceListAdapter = null;

    /**
     * Set true on the first focus change, whether focus was gained or lost, and never reset in
     * this class.
     */
    boolean windowFocused = false;

    TransportTask transportTask = null;

    /**
     * Role value from the manager, compared against PhoneRole.OLD_PHONE and PhoneRole.NEW_PHONE
     * values throughout to pick sending or receiving behaviour.
     */
    int role;

    int selectedIndex = 0;

    /**
     * beginTransport refuses to start on the old phone while this is false.
     */
    boolean waitingForResult = false;

    /** 内存数据管理器 */
    HuanjiDataManager transportManager;

    /**
     * The dialog currently tracked by the activity; createDialog dismisses and replaces it, so at
     * most one dialog is held at a time.
     */
    BaseDialog dialog;

    private final View.OnClickListener clickListener = new ClickListener(this);

    /**
     * 音乐播放完成
     */
    private final MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    /**
     * Cleared to null by resetDiscoverState when the screen goes back to searching.
     */
    ImageButton pendingDeviceBtn;


    /**
     * 先重置ChAppDataActivity，再启动某个Activity以获得结果。
     */
    private void startActivityForResultWithCheck(int requestCode, Intent intent) {
        // ChAppDataActivity keeps static state such as sharedSettings that collectTransferData
        // reads, so it is reset before the next screen is launched.
        ChAppDataActivity.reset();
        startActivityForResult(intent, requestCode);
    }

    /**
     * 开始传输但实际传输前，获取要传输的内容数据。
     */
    void collectTransferData(final List transferList) {
        // Base folder that the contact, call log and SMS XML exports are read from.
        final String phoneinfoPath = PathUtils.getRootPath(getApplicationContext()) + "/huanji/";
        if (MainActivity.sSelectedList != null) {
            transferList.addAll(MainActivity.sSelectedList);
        }
        // A game transfer sends only the chosen archives, not an earlier choice of the choose screen.
        final boolean game = transportManager.getTransferMode() == TransferMode.GAME_TRANS;
        // In game mode both sources are null, so the data-type loop and the cache-file step are
        // skipped and only MainActivity.sSelectedList is sent.
        final HashMap cacheMap = game ? null : MainActivity.sCacheMap;
        final List dataList = game ? null : MainActivity.sDataList;
        // Each entry of dataList names a data type: "0" contacts, "1" call log, "2" SMS. For
        // example ["0","2"] appends the contact file and then the message file after any already
        // selected items; an unknown code adds nothing.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).equals("0")) {
                    // The store is loaded only to read its item count for the transfer entry, and
                    // is closed again whether or not the file exists.
                    final DataAccessor accessor = ContactStore.getInstance();
                    accessor.load();
                    final File contactFile = new File(phoneinfoPath + "/contactinfo.xml");
                    final TransferFileInfo transferFile = new TransferFileInfo(CloudDataType.CONTACT, "contactinfo.xml",
                            "contactinfo.xml", phoneinfoPath + "/contactinfo.xml");
                    if (contactFile.exists()) {
                        transferFile.setContent(FileContentReader.read(phoneinfoPath + "/contactinfo.xml"));
                        transferFile.setItemCount(accessor.getItemCount());
                        transferList.add(transferFile);
                    }
                    accessor.close();
                }
                if (dataList.get(i).equals("1")) {
                    final DataAccessor accessor = CallLogStore.getInstance();
                    accessor.load();
                    final File callLog = new File(phoneinfoPath + "/calllog.xml");
                    final TransferFileInfo transferFile = new TransferFileInfo(CloudDataType.CALLLOG, "calllog.xml",
                            "calllog.xml", phoneinfoPath + "calllog.xml");
                    // Call log and SMS files of 5 bytes or less are treated as empty and skipped;
                    // the contact file only has to exist.
                    if (callLog.exists() && callLog.length() > 5) {
                        transferFile.setContent(FileContentReader.read(phoneinfoPath + "calllog.xml"));
                        transferFile.setItemCount(accessor.getItemCount());
                        transferList.add(transferFile);
                    }
                    accessor.close();
                }

                if (dataList.get(i).equals("2")) {
                    final DataAccessor accessor = SmsStore.getInstance();
                    accessor.load();
                    final File sms = new File(phoneinfoPath + "/message.xml");
                    final TransferFileInfo transferFile = new TransferFileInfo(CloudDataType.SMSDATA, "message.xml",
                            "message.xml", phoneinfoPath + "message.xml");
                    if (sms.exists() && sms.length() > 5) {
                        transferFile.setContent(FileContentReader.read(phoneinfoPath + "message.xml"));
                        transferFile.setItemCount(accessor.getItemCount());
                        transferList.add(transferFile);
                    }
                    accessor.close();
                }

            }
        }
        // other data cache
        if (cacheMap != null && cacheMap.size() > 0) {
            // Other cached data types are turned into file entries by DataFactory; a null result
            // adds nothing.
            final ArrayList fileList = DataFactory.createFileList(context, cacheMap);
            if (fileList != null) {
                transferList.addAll(fileList);
            }
        }
        // Forced installs are appended only when something else is already being sent, so an empty
        // selection stays empty and is just logged.
        if (transferList.size() > 0) {
            if (ChAppDataActivity.sharedSettings != null && !ChAppDataActivity.sharedSettings.isEmpty()) {
                // 加入强制安装的程序
                final ArrayList forcedList = ChAppDataActivity.sharedSettings.getForcedList();
                transferList.addAll(forcedList);
                Logger.debug(pageName, "handleChooseData2Trans! forcedList.size:", forcedList.size());
            }
        } else {
            Logger.debug(pageName, "handleChooseData2Trans! no data to send.");
        }
    }

    /**
     * Ends the transfer screen. Animations stop first while the views still exist, status 0 leaves
     * the searching and transporting states, and the main screen is started before the manager is
     * released and the activity finishes.
     */
    void finishTransport(final boolean needEnterMain)
    {
        /** 清理动画 */
        stopMobileAnimation();
        /** 清理雷达动画 */
        stopRingAnimation();
        /** 清理传输动画 */
        stopTransportAnimation();

        transportManager.setStatus(0);


        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }


        if (needEnterMain)
        {
            /** 启动主界面 */
            startMainActivity();
        }

        // Release comes after startMainActivity because that method still reads the import summary
        // from the manager.
        transportManager.release();
        finish();
    }

    /**
     * Looks up every view, wires clicks to the shared clickListener, fills the per-slot lists,
     * locks the screen to portrait, registers the transport receiver and loads the rotation
     * animations. It must run after setContentView and before initDevice, which sets backgrounds
     * and texts on these views.
     */
    private void initViews()
    {
        /** 发射雷达 */
        ringView = findViewById(IdRes.ring_view);
        /** 整个页面的底层容器 */
        mainLayout = findViewById(IdRes.main_layout);
        transportCancelLayout = findViewById(IdRes.layout_transport_cancel);

        /** 返回按钮 */
        backBtn = findViewById(IdRes.back_btn);
        backBtn.setOnClickListener(clickListener);
        /** IOS Transport Help*/
        iosHelpBtn = findViewById(IdRes.ios_transport);
        iosHelpBtn.setOnClickListener(clickListener);
        /** “我”的区域容器，搜索状态时使用*/
        myPhoneDiscoverLayout = findViewById(IdRes.myphone_discover_layout);
        /** 我的手机头像*/
        myPhoneDiscoverImg = findViewById(IdRes.myphone_discover_img);
        myPhoneDiscoverImg.setOnClickListener(clickListener);
        myPhoneDiscoverTxt = findViewById(IdRes.myphone_discover_txt);
        // Both the searching view and the transfer view label this phone as the device-model
        // string plus Build.MODEL.
        final String device = getString(StringRes.device_model);
        myPhoneDiscoverTxt.setText(device+":"+Build.MODEL);

        /** “对方”的区域容器*/
        youPhoneLayout = findViewById(IdRes.youphone_layout);
        /** “对方”手机头像*/
        youPhoneImg = findViewById(IdRes.youphone_img);
        /** “对方”手机名字..*/
        youPhoneTxt = findViewById(IdRes.you_phone_txt);
        /** “我”的区域容器*/
        myPhoneLayout = findViewById(IdRes.myphone_layout);
        /** “我”的手机头像*/
        myPhoneImg = findViewById(IdRes.myphone_img);
        /** “我”的手机名字*/
        myPhoneTxt = findViewById(IdRes.my_phone_txt);
        myPhoneTxt.setText(device+":"+Build.MODEL);

        deviceLayout1 = (LinearLayout) findViewById(IdRes.layout_device_1);
        deviceLayout2 = (LinearLayout) findViewById(IdRes.layout_device_2);
        deviceLayout3 = (LinearLayout) findViewById(IdRes.layout_device_3);

        deviceLayouts.add(deviceLayout1);
        deviceLayouts.add(deviceLayout2);
        deviceLayouts.add(deviceLayout3);

        device1Btn = (ImageButton) findViewById(IdRes.device_1);
        device1Btn.setOnClickListener(clickListener);
        device2Btn = (ImageButton) findViewById(IdRes.device_2);
        device2Btn.setOnClickListener(clickListener);
        device3Btn = (ImageButton) findViewById(IdRes.device_3);
        device3Btn.setOnClickListener(clickListener);

        deviceButtons.add(device1Btn);
        deviceButtons.add(device2Btn);
        deviceButtons.add(device3Btn);

        deviceTxt1 = (TextView) findViewById(IdRes.device_txt_1);
        deviceTxt2 = (TextView) findViewById(IdRes.device_txt_2);
        deviceTxt3 = (TextView) findViewById(IdRes.device_txt_3);

        deviceTextViews.add(deviceTxt1);
        deviceTextViews.add(deviceTxt2);
        deviceTextViews.add(deviceTxt3);

        devicePrompt1 = (TextView) findViewById(IdRes.device_promp_1);
        devicePrompt2 = (TextView) findViewById(IdRes.device_promp_2);
        devicePrompt3 = (TextView) findViewById(IdRes.device_promp_3);
        devicePromptViews.add(devicePrompt1);
        devicePromptViews.add(devicePrompt2);
        devicePromptViews.add(devicePrompt3);

        deviceAnim1 = (ImageView) findViewById(IdRes.device_anim_1);
        deviceAnim2 = (ImageView) findViewById(IdRes.device_anim_2);
        deviceAnim3 = (ImageView) findViewById(IdRes.device_anim_3);

        deviceAnimViews.add(deviceAnim1);
        deviceAnimViews.add(deviceAnim2);
        deviceAnimViews.add(deviceAnim3);

        /** “取消”按钮*/
        transCancelBtn = (TextView) findViewById(IdRes.trans_cancel_btn);
        transCancelBtn.setOnClickListener(clickListener);

        progressMsgLayout = findViewById(IdRes.progress_msg_layout);

        youPhoneProgress = findViewById(IdRes.youphone_progressbar);
        myPhoneProgress = findViewById(IdRes.myphone_progressbar);
        youPhonePrecent = findViewById(IdRes.youphone_precent);
        myPhonePrecent = findViewById(IdRes.myphone_precent);

        precentSizeTxt = findViewById(IdRes.precentsize_txt);
        remainderTimeTxt = findViewById(IdRes.remaindertime_txt);

        helpBtn = findViewById(IdRes.helpBtn);
        helpBtn.setOnClickListener(clickListener);
        helpLayout = findViewById(IdRes.helpLayout);

        centerLine = findViewById(IdRes.center_line);
        transportAnim = findViewById(IdRes.transport_anim);
        transportTaskTxt = findViewById(IdRes.transport_task_txt);


        discoverMsgLayout = findViewById(IdRes.discover_msg_layout);
        discoverMsgIcon = findViewById(IdRes.discover_msg_icon);
        discoverMsgTxt = findViewById(IdRes.discover_msg_txt);
        connectingMsgLayout = findViewById(IdRes.conneting_msg_layout);

        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /** 注册一个传输广播接收者*/
        transportReceiver = new TransportReceiver(this);
        // The receiver listens for the transfer-finished and error-message actions; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("huanji.broadcast.transport.finished");
        filter.addAction("huanji.broadcast.err.message");
        registerReceiver(transportReceiver, filter);

        // One rotateAnim instance is shared by all three slot animation views; the Wi-Fi icon gets
        // its own instance of the same resource, so clearing one does not affect the other.
        rotateAnim = AnimationUtils.loadAnimation(this, AnimRes.discover_rotate_reverse);
        rotateAnim.setInterpolator(new LinearInterpolator());

        wifiDisconnectAnim = AnimationUtils.loadAnimation(this, AnimRes.discover_rotate_reverse);
        wifiDisconnectAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * 最后点击时间，用于限制用户点击太快
     */
    long lastClickTime;

    /**
     * 点击某个手机
     *
     * @return 是否开始传输
     */
    final boolean beginTransport(final int viewIndex) {
        Logger.info(pageName, "beginTransport enter.");

        // Rejected clicks also reset lastClickTime, so repeated fast taps keep extending the
        // 2-second lockout: taps at 0 ms, 1500 ms and 3000 ms are accepted, rejected, then
        // rejected again, since 3000 - 1500 < 2000.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            Logger.info(pageName, "beginTransport: Click too fast, to cancel the operation.....");
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        // Command 101 or 103 means a start request from this screen is still pending;
        // resetDiscoverState clears it to -1.
        if (transportManager.getCommand() == 101
                || transportManager.getCommand() == 103) {
            ToastUtil.show(context, StringRes.waiting_result);
            Logger.info(pageName, "beginTransport: has cmd to waiting...");
            return false;
        }


        if (role == PhoneRole.OLD_PHONE.getValue() && !waitingForResult) {
            ToastUtil.show(context, StringRes.waiting_result);
            Logger.info(pageName, "beginTransport: has data to waiting...");
            return false;
        }

        lastClickTime = System.currentTimeMillis();
        // Resolves the tapped slot to its uuid and then to the manager's current DeviceInfo; a
        // slot that is empty or whose device has gone returns false without a dialog.
        final String uuid = (String) deviceUuidSlots.get(viewIndex);
        final DeviceInfo deviceInfo = transportManager.findDevice(uuid);

        //找不到设备
        if (deviceInfo == null) {
            return false;
        }
        // 对方Android版本过低时提示
        if (deviceInfo != null && deviceInfo.getDeviceType() == DeviceType.ANDROID && deviceInfo.getVersionCode() < 12) {
            createDialog(1, deviceInfo).show();
            return false;
        }

        transportManager.setTargetDevice(deviceInfo);
        Logger.info(pageName, "beginTransport: will begin to transport now.");
        // The old phone starts sending and records command 101; the new phone sends a "transPort"
        // action and records 103. A role matching neither still returns true but sets no command.
        if (role == PhoneRole.OLD_PHONE.getValue())
        {
            transportManager.startSend();
            transportManager.setCommand(101);
        } else if (role == PhoneRole.NEW_PHONE.getValue())
        {
            transportManager.sendAction("transPort");
            transportManager.setCommand(103);
        }
        return true;
    }

    /**
     * 设备准备工作
     */
    private void initDevice()
    {
        // Registers the activity handler with the manager, prepares data and reads the role.
        // resetDiscoverState must come after the role is known because its button texts depend on
        // it.
        transportManager.registerHandler(handler);
        transportManager.prepareData();
        transportManager.setUiHandler(handler);

        /** 获取本方角色：老手机 新手机*/
        role = transportManager.getRole();
        transportManager.registerListeners();

        resetDiscoverState();

        // Only the old phone starts TransportRunnable on a new thread. The slot buttons show the
        // partner as a receiver on the old phone and as a sender on the new one.
        if (role == PhoneRole.OLD_PHONE.getValue()) {
            new Thread(new TransportRunnable(this)).start();
            iosHelpBtn.setText(StringRes.send_help_iosreceive);
            myPhoneImg.setBackgroundResource(DrawableRes.myphone_send);
            youPhoneImg.setBackgroundResource(DrawableRes.youphone_reciver);
            myPhoneDiscoverImg.setBackgroundResource(DrawableRes.btn_mobile_large_send);

            device1Btn.setBackgroundResource(DrawableRes.mobile_small_reciver_selector);
            device2Btn.setBackgroundResource(DrawableRes.mobile_small_reciver_selector);
            device3Btn.setBackgroundResource(DrawableRes.mobile_small_reciver_selector);

            helpBtn.setText(StringRes.receive_help_disc);
        } else
        {
            iosHelpBtn.setText(StringRes.receive_help_iossend);
            myPhoneImg.setBackgroundResource(DrawableRes.myphone_reciver);
            youPhoneImg.setBackgroundResource(DrawableRes.youphone_send);
            myPhoneDiscoverImg.setBackgroundResource(DrawableRes.btn_mobile_large_reciver);

            device1Btn.setBackgroundResource(DrawableRes.mobile_small_send_selector);
            device2Btn.setBackgroundResource(DrawableRes.mobile_small_send_selector);
            device3Btn.setBackgroundResource(DrawableRes.mobile_small_send_selector);

            helpBtn.setText(StringRes.send_help_disc);
        }
    }

    /**
     * 更新状态显示
     *
     * @param what 状态
     */
    final void updateStatus(final int what) {
        // Maps a connection state code to the Wi-Fi icon, status text, connecting indicator and
        // cancel button visibility. Codes with no case, such as 5 or 12, change nothing.
        switch (what) {
            case 0x0:
                discoverMsgTxt.setText("");
                break;
            case 1:
                // Any running frame animation is stopped and dropped before the icon background
                // changes, so an old connecting animation is not left running.
                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgTxt.setText("");
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_disvocer);
                discoverMsgIcon.startAnimation(wifiDisconnectAnim);
                transCancelBtn.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Code 2 shows the current SSID with the OK icon, or blank text and the no-Wi-Fi
                // icon when the SSID is null or empty.
                final String currentSSID = transportManager.getCurrentSsid();
                if (currentSSID != null && currentSSID.length() > 0)
                {
                    discoverMsgTxt.setText(currentSSID);
                    discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_ok);
                } else
                {
                    discoverMsgTxt.setText("");
                    discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_no);
                }
                discoverMsgIcon.clearAnimation();
                transCancelBtn.setVisibility(View.VISIBLE);
                break;
            case 3:
                discoverMsgIcon.clearAnimation();
                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgTxt.setText("");
                discoverMsgIcon.setBackgroundResource(AnimRes.connecting_wifi);
                // The connecting_wifi resource is expected to be a frame animation; its background
                // is cast to AnimationDrawable and started, and codes 1, 4, 6, 9 and 10 stop it
                // again.
                connectingDrawable = (AnimationDrawable) discoverMsgIcon.getBackground();
                connectingDrawable.start();
                connectingMsgLayout.setVisibility(View.VISIBLE);
                transCancelBtn.setVisibility(View.INVISIBLE);
                break;
            case 4:
                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_ok);
                discoverMsgTxt.setText(transportManager.getConnectedInfo());
                connectingMsgLayout.setVisibility(View.GONE);
                transCancelBtn.setVisibility(View.VISIBLE);
                break;
            case 6:
                discoverMsgTxt.setText(getString(StringRes.transport_connect_time_out));

                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_no);
                connectingMsgLayout.setVisibility(View.GONE);
                transCancelBtn.setVisibility(View.VISIBLE);
                break;
            case 7:
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_no);
                discoverMsgTxt.setText(getString(StringRes.transport_not_connected));
                connectingMsgLayout.setVisibility(View.GONE);
                break;
            case 8:
                discoverMsgIcon.clearAnimation();
                discoverMsgTxt.setText("正在创建网络");
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_no);
                break;
            case 9:
                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_ok);
                discoverMsgTxt.setText(transportManager.getHotspotInfo());
                break;
            case 10:
                discoverMsgTxt.setText(getString(StringRes.transport_not_create_ap));

                if (connectingDrawable != null && connectingDrawable.isRunning())
                {
                    connectingDrawable.stop();
                    connectingDrawable = null;
                }
                discoverMsgIcon.clearAnimation();
                discoverMsgIcon.setBackgroundResource(DrawableRes.wifi_no);
                break;
            case 11:
                transportTaskTxt.setText(getString(StringRes.transport_searching));
                break;
        }
    }

    /**
     * 调整传输动画区域的高度
     */
    final void resetViewForTransport()
    {
        // Sizes the transfer animation to the gap between the partner's layout and this phone's
        // layout, and sets the animation direction from the role. It needs laid-out views, because
        // getTop and getBottom return 0 before layout.
        int size = AnimationHelper.dip2px(context, 20);
        if (role == PhoneRole.NEW_PHONE.getValue())
        {
            transportAnim.isSending = false;
        } else
        {
            transportAnim.isSending = true;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transportAnim.getLayoutParams();
        int height = myPhoneLayout.getTop() - youPhoneLayout.getBottom();

        RelativeLayout.LayoutParams linearParams = null;
        // The gap is rounded to whole 20dp units; fewer than 7 counts as too small. At density 2,
        // size is 40px, so a 250px gap gives (250 + 20) / 40 = 6, which takes this branch.
        if ((height + (size / 2)) / size < 7)
        {
            // 缩短我的手机以下区域的高度，给动画区域留出空间。
            linearParams = (RelativeLayout.LayoutParams) transportCancelLayout.getLayoutParams();
            // Both bottom margins shrink by 40% of the cancel layout's margin, and that amount is
            // added to the height. For example, a margin of 100px gives an offset of 40, margins
            // of 60 and a gap of 290px.
            int realOffset = (int) (linearParams.bottomMargin * 0.4);
            linearParams.bottomMargin = linearParams.bottomMargin - realOffset;
            linearParams = (RelativeLayout.LayoutParams) myPhoneLayout.getLayoutParams();
            linearParams.bottomMargin = linearParams.bottomMargin - realOffset;
            height += realOffset;
        }
        params.height = height;
        Logger.info(pageName, "resetViewForTransport height=" + params.height);
        transportAnim.setLayoutParams(params);
    }

    /**
     * 停止所有手机动画，并清空槽位。
     */
    private void stopMobileAnimation()
    {
        /** 停止所有手机扫描动画 */
        for (int i = 0; i < deviceUuidSlots.size(); i++)
        {
            // Keys stay in place but map to null, so the slots read as free for the next
            // resetData.
            String uuid = (String) deviceUuidSlots.get(i);
            if (uuid != null)
            {
                ImageView anim = (ImageView) deviceAnimViews.get(i);
                anim.clearAnimation();
                LinearLayout deviceLayout = (LinearLayout) deviceLayouts.get(i);
                deviceLayout.setVisibility(View.GONE);

                /** 清空槽位上的手机uuid*/
                deviceUuidSlots.put(i, null);
                Logger.info(pageName, "stopMobileAnimation anim uuid=" + uuid);
            }
        }
    }

    final void showDiscoverAnimation()
    {
        // The radar is shown only while searching (status 1). Its centre is the middle of the
        // large phone image and its radius is half that image's width.
        if (transportManager.getStatus() == 1)
        {
            /** 指定雷达的位置与范围*/
            ringView.setRing(myPhoneDiscoverLayout.getLeft() + this.myPhoneDiscoverImg.getLeft()+ this.myPhoneDiscoverImg.getWidth()/2,this.myPhoneDiscoverLayout.getTop()+this.myPhoneDiscoverImg.getHeight() / 2, this.myPhoneDiscoverImg.getWidth() / 2);
            /** 显示雷达，启动动画*/
            ringView.startAnim();
        }
    }
    private void stopRingAnimation()
    {
        ringView.stopAnim();
    }

    final void stopTransportAnimation()
    {
        transportAnim.stop();
    }

    final void resetData()
    {
        //先看存上的ID在不在新列表中，
        //如果不在就去掉
        Logger.info(pageName, "resetData mDeviceAndViewMap.size+" + deviceUuidSlots.size());
        // First pass: frees any slot whose device the manager no longer knows, hiding it and
        // stopping its animation.
        for (int i = 0; i < deviceUuidSlots.size(); i++)
        {
            final String uuid = (String) deviceUuidSlots.get(i);
            if (uuid != null && transportManager.findDevice(uuid) == null)
            {
                deviceUuidSlots.put(i, null);
                ImageView anim = (ImageView) deviceAnimViews.get(i);
                anim.clearAnimation();
                LinearLayout deviceLayout = (LinearLayout) deviceLayouts.get(i);
                deviceLayout.setVisibility(View.GONE);
            }
        }
        /** 对所有搜索到的手机，放到空闲槽位上并启动动画*/
        for (Iterator itor = transferItems.iterator(); itor.hasNext();)
        {
            // Second pass: each device in transferItems that is not already in a slot goes into
            // the lowest free slot. Devices left after all three slots are full are not shown.
            DeviceInfo deviceInfo = (DeviceInfo) itor.next();
            // 看是不是之前存上了
            boolean isHas = false;
            for (int i = 0; i < deviceUuidSlots.size(); i++)
            {
                final String uuid = (String) deviceUuidSlots.get(i);
                if (uuid != null && uuid.equals(deviceInfo.getUuid()))
                {
                    isHas = true;
                    break;
                }
            }
            if (!isHas)
            {
                /** 将一台新手机放到空闲的槽位上*/
                for (int i = 0; i < deviceLayouts.size(); ++i)
                {
                    // 找一个空闲位置存上
                    if (deviceUuidSlots.get(i) == null)
                    {
                        // Claiming the slot before breaking out of the loop stops one device from
                        // filling several free slots.
                        deviceUuidSlots.put(i, deviceInfo.getUuid());
                        /** 显示设备动画*/
                        ((ImageView) deviceAnimViews.get(i)).setVisibility(View.VISIBLE);
                        ((ImageView) deviceAnimViews.get(i)).startAnimation(rotateAnim);
                        Logger.info(pageName, "resetData create anim uuid=" + deviceInfo.getUuid() + ", i=" + i);

                        /** 更新此槽位上手机的名称、提示文字*/
                        LinearLayout deviceLayout = (LinearLayout) deviceLayouts.get(i);
                        deviceLayout.setVisibility(View.VISIBLE);
                        TextView tv = (TextView) deviceTextViews.get(i);
                        tv.setText(deviceInfo.getName());
                        if (role == PhoneRole.OLD_PHONE.getValue())
                        {
                            TextView tvPrompt = (TextView) devicePromptViews.get(i);
                            tvPrompt.setText(StringRes.click_to_send);
                        } else if (role == PhoneRole.NEW_PHONE.getValue())
                        {
                            TextView tvPrompt = (TextView) devicePromptViews.get(i);
                            tvPrompt.setText(StringRes.click_to_reciver);
                        }

                        break;// 找到并存上之后，跳出
                    }
                }
            }
        }
    }

    /**
     * 振动反馈
     */
    final void vibrateIfEnabled() {
        // Vibration is on unless the "link" preference has been set to something other than 1; a
        // missing value counts as on.
        boolean isVibration = getSharedPreferences("itcast", MODE_PRIVATE).getInt("link", 1) == 1;
        // 判断是否开启了振动
        if (isVibration) {
            // Waits 100 ms and then vibrates for 400 ms; repeat index -1 plays the pattern once.
            long[] pattern = {100, 400};
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * 取消传输
     */
    final void cancelTransport() {
        // Tells the partner "finished" before stopping the local transport, and then resets the
        // manager state.
        EventTracker.track("click-event", "type", "cancel-transport");
        transportManager.sendAction("finished");
        transportManager.stopTransport();
        transportManager.resetState();
    }

    /**
     * 准备提示音
     */
    final void prepareBeep() {
        // The player is built only once. If setup throws IOException, it is released, stays null
        // and playBeep does nothing.
        if (beepPlayer == null) {
            // The volume keys control the same stream as the beep.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            final AssetFileDescriptor file = getResources().openRawResourceFd(RawRes.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (final IOException e) {
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    /**
     * 播放提示音
     */
    final void playBeep() {
        if (beepPlayer != null) {
            beepPlayer.start();
        }
    }

    /**
     * 恢复搜索状态下的按钮与文字，并延时发送开始扫描消息
     */
    private void resetDiscoverState()
    {
        /** 当前没有待发送数据*/
        pendingDeviceBtn = null;

        // Clearing the command to -1 releases the pending-command guard in beginTransport.
        transportManager.setCommand(-1);

        /** 第一个设备按钮恢复可用状态*/
        device1Btn.setEnabled(true);
        deviceTxt1.setPadding(0, 0, 0, 0);

        // Status 1 marks the searching state that onBackPressed, showSelectorDialog and
        // showDiscoverAnimation check.
        transportManager.setStatus(1);

        if (role == PhoneRole.OLD_PHONE.getValue())
        {
            transCancelBtn.setText(StringRes.cancel_send);
        } else {
            transCancelBtn.setText(StringRes.network_rescan);
             /** 新手机开始扫描时 取消按钮不显示*/
            transCancelBtn.setVisibility(View.INVISIBLE);
        }
        transCancelBtn.setTextColor(Color.parseColor("#55ffffff"));
        // Scanning starts one second later through the handler rather than at once;
        // removeHandlerMessages drops this message if the screen is destroyed first.
        handler.sendEmptyMessageDelayed(HANDLE_START_SCAN, 1000);
    }

    /**
     *  当传输开始时候做的事情。
     */
    final void onTransportStarted()
    {
        // Switches the screen from searching to transferring: it frees the device slots, hides the
        // discovery and help views, shows progress and the partner layout, slides this phone down
        // and sets status 2.
        transportManager.setTransporting(true);
        /** 清理动画 */
        stopMobileAnimation();

        helpLayout.setVisibility(View.INVISIBLE);
        iosHelpBtn.setVisibility(View.INVISIBLE);
        discoverMsgLayout.setVisibility(View.GONE);

        progressMsgLayout.setVisibility(View.VISIBLE);

        updateStatus(12);
        youPhoneLayout.setVisibility(View.VISIBLE);

        if (role == PhoneRole.NEW_PHONE.getValue())
        {
            youPhoneProgress.setProgress(10000);
            transCancelBtn.setText(StringRes.cancel_reciver);
            transCancelBtn.setTextColor(Color.parseColor("#55ffffff"));
        } else
        {
            myPhoneImg.setBackgroundResource(DrawableRes.myphone_send);
        }
        // getTargetDevice must be non-null here; beginTransport sets it before starting.
        youPhoneTxt.setText(getString(StringRes.device_model) + ":" + transportManager.getTargetDevice().getName());

        /** 清理雷达动画 */
        stopRingAnimation();
        /** 我的手机移动动画 */
        startSlideAnimation();

        // From here on, the back key opens the cancel confirmation instead of leaving.
        transportManager.setStatus(2);

        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 跳转至主界面
     */
    private void startMainActivity()
    {
        Intent home = new Intent();
        home.setClass(context, MainActivity.class);
        // Only a new phone whose manager holds an import summary opens the main screen with the
        // jump extras; otherwise a plain main screen is started.
        if (role == PhoneRole.NEW_PHONE.getValue() && transportManager.getImportSummary() != null)
        {
            // 新手机收到了数据：首页转到整理页，打开导入（tidyType 16）
            home.putExtra("tohuanji", 1).putExtra("intent_jump", 16);
        }
        context.startActivity(home);
    }

    // 退出
    final void exitTransport()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        if (role == PhoneRole.NEW_PHONE.getValue())
        {
        }

        // Status 3 is not 1 or 2, so onBackPressed and showSelectorDialog ignore the screen while
        // it finishes. Unlike finishTransport, this neither releases the manager nor starts the
        // main screen.
        transportManager.setStatus(3);
        finish();
    }

    private void removeHandlerMessages()
    {
        if (handler != null)
        {
            // Drops every pending message code this screen posts or handles, so the handler does
            // not run view code after onDestroy.
            handler.removeMessages(100);
            handler.removeMessages(102);
            handler.removeMessages(101);
            handler.removeMessages(103);
            handler.removeMessages(104);
            handler.removeMessages(105);
            handler.removeMessages(107);
            handler.removeMessages(27);
            handler.removeMessages(HANDLE_START_SCAN);
            handler.removeMessages(HANDLE_PARSER_TIMEOUT);
            handler.removeMessages(HANDLE_START_TRAN);
        }
    }

    private void startSlideAnimation()
    {
        // 把我的手机移动到下面正式显示的位置
        int fromY = myPhoneDiscoverLayout.getTop() + myPhoneDiscoverLayout.getHeight() / 2;
        // The offset is the vertical distance between the two layout centres. For example, a
        // search layout at top 300 with height 100 (centre 350) and a final layout at top 900 with
        // height 80 (centre 940) give 590 px downward.
        int toY = myPhoneLayout.getTop() + myPhoneLayout.getHeight() / 2;
        float offset = toY - fromY;
        TranslateAnimation slideAnim = new TranslateAnimation(0, 0, 0, offset);
        slideAnim.setInterpolator(new AccelerateInterpolator());
        slideAnim.setDuration(500);
        // fillAfter keeps the view drawn at the end position once the 500 ms animation completes.
        slideAnim.setFillAfter(true);
        slideAnim.setAnimationListener(new SlideAnimationListener(this));
        myPhoneDiscoverLayout.startAnimation(slideAnim);
    }

    // 显示各种对话框
    protected Dialog createDialog(int id, DeviceInfo deviceInfo) {
        // Any earlier dialog is dismissed first, so only the new one is tracked. An id other than
        // 1, 2 or 4 leaves dialog null and returns it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        switch (id) {
            case 2: {
                String contentString = getString(StringRes.transport_transing_file);
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                builder.setMessage(getString(StringRes.dialog_cancel_content, contentString))
                        .setNegativeButton(StringRes.cancel, new CancelClickListener(this))
                        .setPositiveButton(StringRes.confirm, new ConfirmClickListener(this));
                dialog = builder.create();
                break;
            }
            case 1: {
                dialog = new DialogBuilder(this).setTitle(StringRes.dialog_title_tips)
                                .setMessage(getString(StringRes.transport_checked_version,
                                deviceInfo.getName(), deviceInfo.getName()))
                                .setPositiveButton(StringRes.confirm, null).create();
                // The version dialog is 3/4 as wide as the main layout; for example, 1080 px gives
                // 810 px.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = mainLayout.getWidth() * 3 / 4;
                dialog.getWindow().setAttributes(params);
                dialog.setCanceledOnTouchOutside(false);
                break;
            }
            case 4: {
                final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(LayoutRes.dialog_selector, null);
                final ListView listView = (ListView) view.findViewById(IdRes.listView);
                // The selector list is built from the manager's device list at the time the dialog
                // opens, and taps go to DeviceItemClickListener.
                deviceListAdapter = new PhoneListAdapter(transportManager.getDeviceList(), context);
                listView.setAdapter(deviceListAdapter);
                listView.setOnItemClickListener(new DeviceItemClickListener(this));
                dialog = new SelectorDialogBuilder(context).setTitle(getString(StringRes.transport_select_phone))
                                .setContentView(view).setType(4).create();
                transCancelBtn.setVisibility(View.VISIBLE);
                break;
            }
        }
        return dialog;
    }

    /**
     * Handler message codes; they must not clash with the raw codes this class also posts, such as
     * 27, 109, 111 and 100 to 107.
     */
    static final int HANDLE_PARSER_TIMEOUT = 25;

    private final static int HANDLE_START_TRAN = 26;

    private final static int HANDLE_START_SCAN = 259;

    /**
     * 界面消息处理
     */
    public Handler handler = new TransportHandler(this);

    public void showSelectorDialog() {
        Logger.info(pageName, "test-data showSelectorDialog. this=" + this
                        + ", isFinishing=" + this.isFinishing());
        // The selector opens only while searching; in any other status the call just logs.
        if (transportManager.getStatus() == 1) {
            Logger.info(pageName, "showSelectorDialog enter.");
            createDialog(4, null).show();
        }
    }

    @Override
    public void finish()
    {
        // HuanjiHelper is cleared on every finish path, matching HuanjiHelper.init at the end of
        // onCreate.
        HuanjiHelper.clear();
        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Status 1 (searching) goes back to the main screen through finishTransport, status 2
        // (transporting) asks for confirmation, and any other status just finishes.
        switch (transportManager.getStatus()) {
            case 1:
                finishTransport(true);
                break;
            case 2:
                createDialog(2, null).show();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Orientation is forced to portrait in initViews, so this only logs.
        Logger.info(pageName, "onConfigurationChanged orientation:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /** 界面创建*/
        super.onCreate(savedInstanceState);
        Logger.info(pageName, "test-data onCreate. this=" + this);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before initViews looks up views, and the manager must be
        // initialised before initDevice uses it.
        setContentView(LayoutRes.activity_transport);

        context = this;
        transportManager = HuanjiDataManager.getInstance(context);
        transportManager.init();
        /** 准备界面*/
        initViews();
        /** 准备搜索*/
        initDevice();

        // A new phone that already knows at least one device posts message 111; with none it shows
        // the discovery state and starts discovery.
        if (role == PhoneRole.NEW_PHONE.getValue())
        {
            int netNum = transportManager.getDeviceList().size();
            Logger.info(pageName, "onCreate netNum = " + netNum);
            if (netNum >= 1) {
                handler.sendEmptyMessage(111);
            } else {
                updateStatus(1);
                transportManager.startDiscovery(1000, 1000);
            }
        } else
        {
            // The old phone shows code 8 (creating network) and posts 109 at once, then a hotspot
            // check with code 27 and arg1 1 after 5 seconds.
            updateStatus(8);
            handler.sendEmptyMessage(109);

            Message hotspotCheck = Message.obtain();
            hotspotCheck.what = 27;
            hotspotCheck.arg1 = 1;
            handler.sendMessageDelayed(hotspotCheck, 5000);
        }
        // Both roles post the parser-timeout and start-transfer messages 5 seconds after creation;
        // onDestroy removes them if they have not fired yet.
        handler.sendEmptyMessageDelayed(HANDLE_PARSER_TIMEOUT, 5000);
        handler.sendEmptyMessageDelayed(HANDLE_START_TRAN, 5000);
        HuanjiHelper.init(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        Logger.info(pageName, "test-data onDestroy. this=" + this);
        /** 界面销毁*/
        super.onDestroy();
        // The receiver is unregistered only if initViews got far enough to create it.
        if(transportReceiver != null)
        {
            unregisterReceiver(transportReceiver);
        }
        /** 清理消息队列*/
        removeHandlerMessages();
        if (beepPlayer != null)
        {
            beepPlayer.release();
            beepPlayer = null;
        }

        // Destroys the three data stores that collectTransferData loads.
        ContactStore.getInstance().destroy();
        CallLogStore.getInstance().destroy();
        SmsStore.getInstance().destroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume()
    {
        if (resumed)
        {
            resumed = false;
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        windowFocused = true;
        super.onWindowFocusChanged(hasFocus);
    }

}
