/*
 * Main screen that hosts two fragments, HuanjiFragment and TidyFragment, in one container
 * (IdRes.main_frame) and switches between them with hide/show fragment transactions, with tabIndex
 * recording which one is visible. onCreate wires the views, starts the update service and
 * background tasks, and picks the first tab from the "tohuanji" extra. When allowed, it asks
 * LauncherManager for a game list (request type 47), and onGameDataReceived turns the reply into a
 * grid dialog whose buttons can queue APK downloads. Cloud backup state from CloudAccountManager
 * fills the drag-menu header through onCloudBackupChanged and onResume. onStart and onStop start
 * and stop transferService, and onDestroy deletes the contact, SMS and call-log XML files under
 * the huanji folder.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXFragmentActivity;
import com.cx.base.config.ServerConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.helper.ConfigHelper;
import com.cx.base.model.CloudDataType;
import com.cx.base.model.GameItem;
import com.cx.base.util.PathUtils;
import com.cx.base.services.CXUpdateDialogService;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.GameGridDialog;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.chackupdate.UpdateChecker;
import com.cx.huanji.data.tidy.TidyManager;
import com.cx.huanji.data.tidy.ui.TidyFragment;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;
import com.cx.huanji.ui.widget.CircleImageView;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.cx.huanji.ui.widget.DragLayout;
import com.cx.huanji.upload.UploadManager;
import com.cx.huanji.util.StringUtils;
import com.cx.huanji.utils.TextStyleHelper;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.CloudBackupListener;
import com.cx.launcher.cloud.model.CloudBackupInfo;
import com.cx.launcher.cloud.model.CloudTaskInfo;
import com.cx.launcher.game.ui.GameDialog;
import com.cx.launcher.game.ui.GameDialogFactory;
import com.cx.launcher.game.ui.GameGridAdapter;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.tidy.view.ViewHelper;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.ChannelUtil;
import com.cx.tools.util.MessageNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面，包括换机和整理两部分
 */
public class MainActivity extends CXFragmentActivity implements HuanjiFragmentListener, CloudBackupListener,
        LauncherCallback {
    /**
     * Set in showMoreMenu from the intrinsic height of the translucent triangle drawable, then
     * passed negated to showAsDropDown so the popup is pulled up by that height.
     */
    private int menuOffsetY;//更多菜单浮层距离标题栏位置偏移
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * it against a 2000 ms window. Starting at 0 means the first qualifying press always shows the
     * toast.
     */
    private long lastBackTime = 0l;//点击两次返回键才退出

    /**
     * Created in initHuanjiFragment during onCreate, so showMergeTab can always hide it;
     * showHuanjiTab recreates it if it is null.
     */
    private HuanjiFragment huanjiFragment;
    /**
     * Created lazily on the first showMergeTab call. showHuanjiTab hides it only when
     * huanjiFragment is hidden, and in this class that happens only through showMergeTab, after
     * this field has been set.
     */
    private TidyFragment tidyFragment;
    // start up a tab index
    private final int startTab = TAB_MERGE;
    // current tab index
    int tabIndex = 0;
    /**
     * Read from the "fromMyPhoneData" extra in onCreate and again in onNewIntent; it hides the
     * menu shortcut and the tab subscript, and makes back presses finish without the two-press
     * toast.
     */
    boolean fromMyPhone;// 是否从我的手机进入

    /**
     * Marks HuanjiFragment as the entry tab; onCreate sets it to false for tohuanji == 1.
     * onKeyDown returns to the entry tab before it allows exiting.
     */
    private boolean isMainHuanji = true; //是否首页换机

    /**
     * Singleton from HuanjiDataManager. It is started in onStart, stopped in onStop only while its
     * phase is still 0, and destroyed in onDestroy.
     */
    private HuanjiDataManager transferService;
    /********************** 云备份相关及双击退出的变量 **********************/
    CircleImageView avatarView;
    private TextView cloudBackupTitle;
    private TextView backupHint;

    /**
     * Application-scoped singleton that supplies the backup info and last backup time read by
     * updateCloudBackupInfo and onResume.
     */
    CloudAccountManager cloudBackupManager;

    // Game Item
    private LauncherManager launcherManager;
    /**
     * Content view that holds the game grid, built once in createGameDialog; gameShowDialog is the
     * dialog that wraps it.
     */
    private GameDialog gameDialog;
    /**
     * The single confirm dialog kept by createMyDialog; any earlier one is dismissed before a new
     * one is built.
     */
    BaseDialog dialog;
    private GridView gameGrid;
    private GameGridAdapter gameAdapter;
    ImageView checkImage;
    /********************** Game Splash相关 **********************/
    Boolean gameSplashChooseFirst = false;// 是否第一次选择游戏
    private GameGridDialog gameShowDialog = null;
    Context mContext;
    public static List sDataList = null;
    public static List sSelectedList = null;
    public static HashMap sCacheMap = null;

    private void initInBackground(Context context) {
        // Runs SplashLoadTask on a new plain thread so onCreate is not blocked; the task gets both
        // this activity and the application context passed in.
        Runnable r = new SplashLoadTask(this, context); new Thread(r).start();
    }

    /*********************
     *
     * 更多菜单项相关
     *
     *********************/
    PopupWindow moreMenuWindow;


    /**
     * Builds the popup only once and caches it in moreMenuWindow; later calls just show it again.
     * This means the visibility of the business, shortcut and quest-collect rows is fixed by the
     * channel, fromMyPhone and the config switch as they were at first open.
     */
    void showMoreMenu(View view) {
        if (moreMenuWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewMenu = inflater.inflate(LayoutRes.main_more_menu, null);
            // The business rows stay visible only when the app's channel counts as a business
            // channel.
            if (!StringUtils.isBusinessChannel(mContext, ChannelUtil.getChannel(mContext))) {
                viewMenu.findViewById(IdRes.business_parent).setVisibility(View.GONE);
            }
            if(fromMyPhone){
                viewMenu.findViewById(IdRes.more_item_shortcut).setVisibility(View.GONE);
            }
            // 当采集切换打开的时候才显示任务采集按钮
            if (ConfigHelper.getSwitch(mContext, "menu_questCollect_on")) {
                viewMenu.findViewById(IdRes.quest_collect_parent).setVisibility(View.VISIBLE);
            }

            // One listener instance is attached to every clickable menu row below.
            View.OnClickListener listener = new MoreMenuClickListener(this);
            TextView item = (TextView) viewMenu.findViewById(IdRes.more_item_shortcut);
            item.setOnClickListener(listener);
            TextView business = (TextView) viewMenu.findViewById(IdRes.more_item_business);
            business.setOnClickListener(listener);
            TextView record = (TextView) viewMenu.findViewById(IdRes.more_item_record);
            record.setOnClickListener(listener);
            TextView setting = (TextView) viewMenu.findViewById(IdRes.more_item_seting);
            setting.setOnClickListener(listener);
            TextView erweima = (TextView) viewMenu.findViewById(IdRes.more_item_erweima);
            erweima.setOnClickListener(listener);
            TextView about = (TextView) viewMenu.findViewById(IdRes.more_item_about);
            about.setOnClickListener(listener);
            // This row is only styled below; no click listener is attached to it here.
            TextView deviceValueItem = (TextView) viewMenu.findViewById(IdRes.more_item_devicevalue);
            TextView download = (TextView) viewMenu.findViewById(IdRes.more_item_downloadtask);
            download.setOnClickListener(listener);
            TextView questCollect = (TextView) viewMenu.findViewById(IdRes.quest_collect);
            questCollect.setOnClickListener(listener);
            TextStyleHelper.applyStyle(mContext, item);
            TextStyleHelper.applyStyle(mContext, business);
            TextStyleHelper.applyStyle(mContext, record);
            TextStyleHelper.applyStyle(mContext, setting);
            TextStyleHelper.applyStyle(mContext, erweima);
            TextStyleHelper.applyStyle(mContext, about);
            TextStyleHelper.applyStyle(mContext, deviceValueItem);
            TextStyleHelper.applyStyle(mContext, download);
            TextStyleHelper.applyStyle(mContext, questCollect);

            // Cached on the field so that re-showing the popup on later calls reuses the same
            // offset.
            menuOffsetY = getResources().getDrawable(DrawableRes.pic_translucent_triangle).getIntrinsicHeight();
            Logger.info(pageName, "showWindow mMenuOffsetY=" + menuOffsetY);
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // The popup is 42% of the display width, truncated to an int: for example, 1080 px
            // gives 453.6, which becomes 453.
            int w = (int) (manager.getDefaultDisplay().getWidth() * 0.42);

            moreMenuWindow = new PopupWindow(viewMenu, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup receives key events, which MenuKeyListener on the content view
            // needs; the background is removed here.
            moreMenuWindow.setFocusable(true);
            moreMenuWindow.setBackgroundDrawable(null);
            View contentView = moreMenuWindow.getContentView();
            contentView.setOnKeyListener(new MenuKeyListener(this));

            contentView.setOnTouchListener(new MenuTouchListener(this, contentView));

        }
        // Anchored below the tapped view, shifted up by menuOffsetY; runs on every call, including
        // the first.
        moreMenuWindow.showAsDropDown(view, 0, -menuOffsetY);
        // Tracked on every open of the menu, not just the first.
        EventTracker.track("page-begin", "page", "main-menu");
    }



    /*********************
     *
     * Game Item
     *
     *********************/

    private boolean isApkAlreadyDownloaded(String savePath, String pkgName) {
        // Scans only the top level of savePath, not subfolders; a missing directory returns false.
        File dirFile = new File(savePath);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                // The check is case-insensitive on the name ending, so both "x.APK" and "x.apk"
                // are parsed as archives.
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith("apk")) {
                    PackageInfo packageInfo = mContext.getPackageManager()
                            .getPackageArchiveInfo(files[i].getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    // 不完整或损坏的安装包无法解析
                    if (packageInfo == null) {
                        continue;
                    }
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // Matches on the package name only; the archive's version is not compared.
                    if (pkgName.equals(appInfo.packageName)) {
                        Logger.warn("doPreDwonLoaderTask", "已经存在一个" + appInfo.name);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the count on both badges only when tabIndex is above 0 (TAB_MERGE) and the count is
     * positive; otherwise it hides and clears them. For example, an event count of 3 on the tidy
     * tab shows "3", while the same count on the HuanjiFragment tab hides the badges.
     * showHuanjiTab passes 0 to clear them.
     */
    private void updateTabBadge(int number) {
        if (tabIndex <= 0 || number <= 0) {
            huanjiHintPoint.setVisibility(View.INVISIBLE);
            huanjiHintPoint.setText("");
            tabSubscript.setVisibility(View.INVISIBLE);
            tabSubscriptText.setText("");
        } else {
            huanjiHintPoint.setVisibility(View.VISIBLE);
            huanjiHintPoint.setText("" + number);
            tabSubscript.setVisibility(View.VISIBLE);
            tabSubscriptText.setText("" + number);
        }
    }

    /**
     * Dot on the drag menu's tidy item, toggled in onResume from TidyManager.isTidied.
     */
    View tidyHintPoint;

    /**
     * 显示云备份头像和距上次备份的时间
     */
    private void updateCloudBackupInfo(CloudBackupInfo backupInfo) {
        final String iconUrl = backupInfo.getAvatarUrl();
        String tagUrl = (String) avatarView.getTag();
        // Reloads the image only when the URL differs from the one stored in the view's tag, so
        // repeated resumes and backup events do not refetch it. Other code clears the tag to null
        // so the next real info forces a reload.
        if (tagUrl == null || !tagUrl.equals(iconUrl)) {
            ImageUtils.displayImage(avatarView, iconUrl);
            avatarView.setTag(iconUrl);
        }
        cloudBackupTitle.setText(StringRes.ch_onckybackup);
        String format;
        // A last backup time of zero or less means no backup yet, which is shown with the day
        // format and 0.
        if (cloudBackupManager.getLastBackupTime() <= 0) {
            format = getString(StringRes.ch_cloudbackup_day_format, 0);
        } else {
            // Elapsed whole minutes, truncated. For example, 30 s gives 0, which is raised to 1
            // minute; 90 minutes fails the 60 check and becomes 90/60 = 1 hour; 3000 minutes
            // becomes 50 hours, which is 24 or more, so it is shown as 50/24 = 2 days.
            int lastTimeBackupLabel = (int) ((System.currentTimeMillis() - cloudBackupManager.getLastBackupTime()) / 1000 / 60);
            if (lastTimeBackupLabel < 60) {// minutes
                if (lastTimeBackupLabel <= 0) lastTimeBackupLabel = 1;
                format = getString(StringRes.ch_cloudbackup_minute_format, lastTimeBackupLabel);
            } else {
                lastTimeBackupLabel /= 60;// hours
                if (lastTimeBackupLabel < 24) {
                    format = getString(StringRes.ch_cloudbackup_hour_format, lastTimeBackupLabel);
                } else {
                    lastTimeBackupLabel /= 24;
                    format = getString(StringRes.ch_cloudbackup_day_format, lastTimeBackupLabel);
                }
            }
        }
        // The chosen string is parsed with Html.fromHtml, so any markup in these string resources
        // is rendered rather than shown as text.
        backupHint.setText(Html.fromHtml(format));
    }

    /*********************
     *
     * 换机相关
     *
     *********************/
    private FrameLayout tabButtonLayout;
    private RelativeLayout tabSubscript;
    private TextView tabSubscriptText;
    private TextView headTitleText;
    private ImageView moreButton;
    DragLayout dragLayout;// 可拖动的布局
    private RelativeLayout tidyItem;// 整理
    private RelativeLayout recordItem;
    private RelativeLayout inviteItem;// 邀请装机
    private RelativeLayout receivedAppItem;// 接收应用
    private RelativeLayout photoItem;// 手机相册
    private RelativeLayout deviceValueItem;
    private RelativeLayout huanjiItem;
    private View cloudBackupView;// 云备份
    private TextView huanjiHintPoint;
    private View tabTidyHintPoint;

    /**
     * Tab identifiers stored in tabIndex; TAB_HUANJI equals 0, which matches the field's initial
     * value.
     */
    static final int TAB_MERGE = 1;
    static final int TAB_HUANJI = 0;

    /**
     * 初始化view
     */
    private void initViews() {
        // DragLayout is the slide-out menu; onKeyDown and onNewIntent close it first when it is
        // open.
        dragLayout = (DragLayout) findViewById(IdRes.id_menu);
        dragLayout.setDragListener(new DragStateListener(this));

        avatarView = (CircleImageView) findViewById(IdRes.iv_tou);// 头像
        tidyItem = (RelativeLayout) findViewById(IdRes.rl_item_tidy);// 整理
        recordItem = (RelativeLayout) findViewById(IdRes.rl_item_record);
        photoItem = (RelativeLayout) findViewById(IdRes.rl_item_photo);// 照片
        deviceValueItem = (RelativeLayout) findViewById(IdRes.rl_item_devicevalue);
        receivedAppItem = (RelativeLayout) findViewById(IdRes.rl_item_received_application);// 接收应用
        inviteItem = (RelativeLayout) findViewById(IdRes.rl_item_invite_installation);// 邀请装机
        huanjiItem = (RelativeLayout) findViewById(IdRes.rl_item_hj);
        cloudBackupView = findViewById(IdRes.tv_ch_backup);
        cloudBackupTitle = (TextView) findViewById(IdRes.tv_ch_backupTitle);
        backupHint = (TextView) findViewById(IdRes.tv_backup_hint);
        huanjiHintPoint = (TextView) findViewById(IdRes.hj_hint_point);
        tidyHintPoint = findViewById(IdRes.tidy_hint_point);
        tabTidyHintPoint = findViewById(IdRes.tab_tidy_hint_point);
        // The device-value row is shown only when the config switch named "on" is set.
        if (ConfigHelper.getSwitch(this, "on")) {
            deviceValueItem.setVisibility(View.VISIBLE);
        } else {
            deviceValueItem.setVisibility(View.GONE);
        }
        moreButton = (ImageView) findViewById(IdRes.bar_more_button);
        tabButtonLayout = (FrameLayout) findViewById(IdRes.tab_btn_layout);
        tabSubscript = (RelativeLayout) findViewById(IdRes.tab_subscript);
        tabSubscriptText = (TextView) findViewById(IdRes.tab_subscript_txt);
        headTitleText = (TextView) findViewById(IdRes.head_title_txt);
        TextStyleHelper.applyStyle(mContext, headTitleText);
        if (fromMyPhone) {
            tabSubscript.setVisibility(View.INVISIBLE);
        }
        // tabIndex is set before the HuanjiFragment transaction, and bindClickListeners runs last,
        // after every view field it uses has been looked up.
        tabIndex = TAB_HUANJI;
        initHuanjiFragment();
        bindClickListeners();
    }

    private void bindClickListeners() {
        tabButtonLayout.setOnClickListener(tabClickListener);
        moreButton.setOnClickListener(viewClickListener);
        avatarView.setOnClickListener(viewClickListener);
        tidyItem.setOnClickListener(viewClickListener);
        recordItem.setOnClickListener(viewClickListener);
        photoItem.setOnClickListener(viewClickListener);
        deviceValueItem.setOnClickListener(viewClickListener);
        receivedAppItem.setOnClickListener(viewClickListener);
        inviteItem.setOnClickListener(viewClickListener);
        cloudBackupView.setOnClickListener(viewClickListener);
        huanjiItem.setOnClickListener(viewClickListener);
        cloudBackupTitle.setOnClickListener(viewClickListener);
        // This activity is registered for backup changes each time the views are bound, and
        // removed in onDestroy.
        cloudBackupManager.addListener(this);
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * exist by the time bindClickListeners attaches them.
     */
    private final View.OnClickListener tabClickListener = new TabClickListener(this);

    private final View.OnClickListener viewClickListener = new ViewClickListener(this);

    /**
     * Adds, rather than replaces, the fragment, so showMergeTab can later hide it and add
     * TidyFragment alongside it in the same container.
     */
    private void initHuanjiFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        huanjiFragment = HuanjiFragment.newInstance("");
        huanjiFragment.setListener(this);
        fragmentTransaction.add(IdRes.main_frame, huanjiFragment);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the stored confirm dialog through createMyDialog(1), dismissing any earlier one,
     * and swaps the menu rows so the tidy item appears while on this tab.
     */
    final void showHuanjiTab() {
        EventTracker.track("click-event", "type", "fragment-huanji");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        createMyDialog(1);
        tabIndex = TAB_HUANJI;
        huanjiItem.setVisibility(View.GONE);
        tidyItem.setVisibility(View.VISIBLE);
        updateTabBadge(0);
        // Three cases: no fragment, so create and replace; fragment hidden behind TidyFragment, so
        // hide tidy and show it; already visible, so commit nothing.
        if (huanjiFragment == null) {
            huanjiFragment = HuanjiFragment.newInstance("");
            huanjiFragment.setListener(MainActivity.this);
            fragmentTransaction.replace(IdRes.main_frame, huanjiFragment);
            fragmentTransaction.commit();
        } else if (huanjiFragment.isHidden()) {
            fragmentTransaction.hide(tidyFragment);
            fragmentTransaction.show(huanjiFragment);
            fragmentTransaction.commit();
        } else {
            Logger.info(pageName, "huanjifragment no to commit.");
        }
    }

    /**
     * Shows the huanji row and hides the tidy row in the menu, and clears the tab tidy dot because
     * the tidy screen is now on screen.
     */
    final void showMergeTab() {
        EventTracker.track("click-event", "type", "fragment-merge");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        tabIndex = TAB_MERGE;
        huanjiItem.setVisibility(View.VISIBLE);
        tidyItem.setVisibility(View.GONE);
        tabTidyHintPoint.setVisibility(View.GONE);
        if (tidyFragment == null) {
            // "intent_jump" is read only when the fragment is first created; later calls reuse the
            // same instance.
            tidyFragment = TidyFragment.newInstance(getIntent().getIntExtra("intent_jump", -1));
        }
        // On the first call, TidyFragment is added next to the hidden HuanjiFragment; on later
        // calls both are only toggled, so each keeps its state.
        if (!tidyFragment.isAdded()) {
            fragmentTransaction.hide(huanjiFragment);
            fragmentTransaction.add(IdRes.main_frame, tidyFragment);
            fragmentTransaction.commit();
        } else {
            Logger.info(pageName, "mergefragment no to commit.");
            fragmentTransaction.hide(huanjiFragment);
            fragmentTransaction.show(tidyFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 判断是否需要显示Game Splash
     */
    private Boolean shouldShowGameSplash() {
        // Returns false when there is no network, or when "game_push_head_switch" is off and
        // gameSplashChooseFirst is true; otherwise it returns true. For example, with network and
        // the switch on, it is always true.
        if (!NetworkUtil.isNetworkAvailable(mContext) || (!ConfigHelper.getSwitch(mContext, "game_push_head_switch")
                && gameSplashChooseFirst)) {
            return false;
        } else {
            return true;
        }
    }

    private void loadGameSplash() {
        // The manager is fetched and this activity registered as its callback only once; the reply
        // to request 47 arrives in onGameDataReceived.
        if (null == launcherManager) {
            launcherManager = LauncherManager.getInstance(mContext);
            launcherManager.addCallback(this);
        }
        launcherManager.requestData(47);
    }

    @SuppressLint("InflateParams")
    private void createGameDialog() {
        // Built only once; later calls return without rebuilding the grid, even if
        // gameResponseList has since been replaced.
        if (gameDialog == null) {

            gameDialog = new GameDialog(this);
            setupGameDialog();
        }
    }

    /**
     * Replaced by onGameDataReceived with the received list; setupGameDialog and
     * queueGameDownloads both read it.
     */
    private ArrayList gameResponseList = new ArrayList<GameItem>();

    private void setupGameDialog() {

        // With a null or empty list nothing is built and gameShowDialog keeps its previous value.
        if (gameResponseList != null && !gameResponseList.isEmpty()) {
            Logger.warn("initGameDialog", "mResPonsedData !!!!=null");
            gameGrid = new GridView(this);
            gameGrid.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The grid has six columns, and the row count computed below assumes six.
            gameGrid.setNumColumns(6);
            gameGrid.setSelector(ColorRes.transparent);
            gameGrid.setGravity(Gravity.CENTER);
            gameGrid.setPadding(ViewHelper.getPxForDp(getApplicationContext(), 10), 0, ViewHelper.getPxForDp(getApplicationContext(), 10), 0);
            gameAdapter = new GameGridAdapter(this, gameResponseList);
            gameGrid.setAdapter(gameAdapter);

            gameDialog.setShowText(getApplicationContext().getResources().getString(StringRes.laun_game_splash_screen_head));
            gameDialog.setContent(gameGrid);
            // set gameGrid layoutParams
            ViewGroup.LayoutParams paramsGrid = gameGrid.getLayoutParams();
            // rows is size/6 rounded up: for example, 13 items give 13/6 = 2 plus 1 for the
            // remainder 1, so 3 rows and a height of 3 × 40 dp.
            int realSize = gameResponseList.size();
            int rows = realSize / 6;
            rows += (realSize % 6 > 0 ? 1 : 0);
            paramsGrid.height = rows * ViewHelper.getPxForDp(getApplicationContext(), 40);
            Logger.info(pageName, "tempnum" + (realSize / 6 + realSize % 6 > 0 ? 1 : 0)
                    + "ViewHelper.getPxForDp(getApplicationContext(), 50)"
                    + ViewHelper.getPxForDp(getApplicationContext(), 50));
            gameGrid.setLayoutParams(paramsGrid);

            checkImage = (ImageView) gameDialog.findViewById(IdRes.iImCheck);
            // The factory wraps the content into a GameGridDialog that cannot be cancelled by back
            // or outside touch, so it closes only through the buttons wired below.
            gameShowDialog = GameDialogFactory.create(this, gameDialog);
            gameShowDialog.setCancelable(Boolean.FALSE);
            gameShowDialog.setCanceledOnTouchOutside(Boolean.FALSE);
            // 设置当前状态未第一次选择
            gameSplashChooseFirst = Boolean.FALSE;

            gameDialog.findViewById(IdRes.im_back).setOnClickListener(new GameBackListener(this));

            gameDialog.findViewById(IdRes.iFrChecek).setOnClickListener(new GameCheckListener(this));

            gameDialog.findViewById(IdRes.iTxSure).setOnClickListener(new GameSureListener(this));
        } else {
            Logger.warn("initGameDialog", "mResPonsedData ==null");
        }
    }

    /**
     * Marks every item with state 3, skips items whose APK is already in the download directory,
     * and otherwise resumes an existing task found by package name or adds a new DownloadTask.
     */
    final void queueGameDownloads() {
        if (gameResponseList != null && !gameResponseList.isEmpty()) {

            int size = gameResponseList.size();
            for (int i = 0; i < size; i++) {
                ((GameItem) gameResponseList.get(i)).state = 3;

                // The download directory comes from DeviceNameResolver and is resolved again for
                // each item and for the new task.
                if (!isApkAlreadyDownloaded(DeviceNameResolver.getDownloadDir(mContext), ((GameItem) gameResponseList.get(i)).packageName)) {
                    if (DownloadTaskManager.getInstance(mContext).getTask(((GameItem) gameResponseList.get(i)).packageName) == null) {

                        DownloadTaskManager.getInstance(getApplicationContext()).addTask(
                                new DownloadTask(((GameItem) gameResponseList.get(i)), DeviceNameResolver.getDownloadDir(mContext)), true);

                    } else {
                        DownloadTaskManager.getInstance(mContext).resumeTask(((GameItem) gameResponseList.get(i)).packageName);
                    }
                }
            }
        }
    }

    private void showGameDialog() {
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity's window can fail.
        if (!isFinishing()) {
            // Shows the dialog only when it is not already showing, so a second game reply does
            // not stack dialogs.
            if (null != gameDialog && !gameShowDialog.isShowing()) {
                gameShowDialog.show();
            }
        }
    }

    final void hideGameDialog() {
        // Dismisses only a dialog that is currently showing.
        if (null != gameDialog && gameShowDialog.isShowing()) {
            gameShowDialog.dismiss();
        }
    }
    /********************** Game Button End **********************/

    protected Dialog createMyDialog(int dialogID) {
        Logger.info(pageName, "createMyDialog dialogID=" + dialogID);
        // Dismisses and drops any earlier dialog first, so at most one dialog is held; ids other
        // than 1 return null.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        switch (dialogID) {
            case 1:
                // The confirm dialog's buttons use ConfirmCancelListener and ConfirmOkListener,
                // each given this activity.
                ConfirmDialogBuilder builder = new ConfirmDialogBuilder(mContext);
                builder.setMessage(getString(StringRes.main_check_switch)).setNegativeButton(StringRes.cancel, new ConfirmCancelListener(this))
                        .setPositiveButton(StringRes.confirm, new ConfirmOkListener(this));
                dialog = builder.create();
                break;
            default:
                break;
        }

        return dialog;
    }

    @Override
    public void onErrorCode(int modulType, int errorID) {

        // Errors from the launcher module are only logged here.
        Logger.warn(pageName, "errorCode==" + errorID);
    }

    @Override
    public void onEventResult(int modulType, int eventCode, Object data) {
        // Only module type 274 is handled, and its eventCode is used as the badge count.
        switch (modulType) {
            case 274:
                updateTabBadge(eventCode);
                break;
        }
    }

    @Override
    public void onGameDataReceived(int requestType, Object data) {
        Logger.info(pageName, pageName + ":===" + "mType===" + requestType + ":===" + "tempData===" + data);
        switch (requestType) {
            case 47:
                try {
                    // Generics are erased at runtime, so this cast only checks that data is a
                    // List; a wrong element type surfaces at the GameItem cast below, which the
                    // catch block handles.
                    List<GameItem> games = (List<GameItem>) data;
                    if (games != null && games.size() > 0) {
                        // A List that is not an ArrayList also throws ClassCastException here, so
                        // no dialog is built and the list keeps its previous value.
                        gameResponseList = (ArrayList<GameItem>) games;
                        String iconUrl = ((GameItem) gameResponseList.get(0)).iconUrl;
                        Logger.info(pageName, "iconUrl==" + iconUrl);
                        // createGameDialog builds the dialog only on the first reply;
                        // showGameDialog then shows it if it is not already visible.
                        createGameDialog();
                        showGameDialog();
                    }
                } catch (ClassCastException e) {
                    Logger.info(pageName, pageName + ":类型转换出现异常================>>>>>>??" + e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCloudBackupChanged(CloudBackupInfo currBackupInfo) {
        // A null info resets the avatar to the placeholder and shows the loading hint; clearing
        // the tag makes the next real info reload the avatar. The title is left as it is.
        if (currBackupInfo != null) {
            updateCloudBackupInfo(currBackupInfo);
        } else {
            avatarView.setImageResource(DrawableRes.slidingmenu_tx);
            backupHint.setText(StringRes.ch_cloudbackuploding);
            avatarView.setTag(null);
        }
    }

    /**
     * Task progress is not shown on this screen, so the three task callbacks are empty.
     */
    @Override
    public void onCloudTaskStart(CloudTaskInfo currTask) {
    }

    @Override
    public void onCloudTaskProgress(CloudTaskInfo currTask, int progress) {
    }

    @Override
    public void onCloudTaskFinish(CloudTaskInfo currTask) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentView comes before initViews looks up views; mContext and
        // cloudBackupManager are set before initViews uses them for styling and addListener;
        // transferService is set before onStart runs.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main);
        UpdateChecker.getInstance().check(this);
        mContext = this;
        // Flag set before the service starts; onStop and onDestroy set it back to false.
        CXUpdateDialogService.isRunning = true;
        cloudBackupManager = CloudAccountManager.getInstance(mContext.getApplicationContext());
        Intent intent = new Intent(mContext, CXUpdateDialogService.class);
        intent.putExtra("isManstart", true);
        startService(intent);
        transferService = HuanjiDataManager.getInstance(getApplicationContext());
        // Read before initViews, which uses it to hide the tab subscript.
        fromMyPhone = getIntent().getBooleanExtra("fromMyPhoneData", false);
        initViews();
        initInBackground(getApplicationContext());
        PathUtils.init(mContext);
        // A value of 1 opens TidyFragment and makes it the entry tab; 2 opens HuanjiFragment; any
        // other value keeps the HuanjiFragment tab from initViews with isMainHuanji left true.
        int tohuanji = getIntent().getIntExtra("tohuanji", -1);
        if (tohuanji == 1) {
            isMainHuanji = false;
            showMergeTab();
        } else if (tohuanji == 2) {
            isMainHuanji = true;
            showHuanjiTab();
        }

        // The upload runs only when the server config contains a "tel" entry.
        boolean isPhoneNumber = ServerConfig.getInstance(getApplicationContext()).contains("tel");
        if (isPhoneNumber) {
            UploadManager uploadManager = new UploadManager(getApplicationContext());
            uploadManager.upload();
        }
        SplashCheckTask task = new SplashCheckTask(this);
        task.start();
        // 是否第一次选择游戏标记
        gameSplashChooseFirst = MessageNotifier.getBoolean(mContext, "GAME_SPLASH_IS_CHOOSE_FIRST",
                Boolean.FALSE);
        // 初始化游戏弹层
        if (shouldShowGameSplash()) {
            // Runs after gameSplashChooseFirst has been loaded above, because shouldShowGameSplash
            // reads it.
            loadGameSplash();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(pageName, "onDestroy.");

        // 释放短信默认打开界面记录值
        MessageNotifier.putString(mContext, "defaultSmsPackage", "");

        // Called before the file cleanup, and outside its try block.
        transferService.destroy();
        try {
            // Joining the paths gives double slashes, such as ".../huanji//contactinfo.xml";
            // java.io.File collapses repeated separators, so the file names still resolve.
            String path = PathUtils.getRootPath(getApplicationContext()) + "/huanji/";
            File localContact = new File(path + "/contactinfo.xml");
            // Cloud copies sit in subfolders named by each CloudDataType's toString(), next to the
            // local copies in the huanji root.
            File cloundContact = new File(path + CloudDataType.CONTACT.toString() + "/contactinfo.xml");
            File localsms = new File(path + "/message.xml");
            File cloundsms = new File(path + CloudDataType.SMSDATA.toString() + "/message.xml");
            File localcall = new File(path + "/calllog.xml");
            File cloundcall = new File(path + CloudDataType.CALLLOG.toString() + "/calllog.xml");
            if (localContact.exists())
                localContact.delete();
            if (cloundContact.exists())
                cloundContact.delete();
            if (localsms.exists())
                localsms.delete();
            if (cloundsms.exists())
                cloundsms.delete();
            if (localcall.exists())
                localcall.delete();
            if (cloundcall.exists())
                cloundcall.delete();
        } catch (Exception e) {
            // Any failure is only logged, so teardown continues to the flag reset, listener
            // removal and super.onDestroy.
            Logger.warn("path", "" + e);
        }

        CXUpdateDialogService.isRunning = false;
        // Pairs with the addListener call in bindClickListeners, so the manager singleton no
        // longer holds this activity.
        cloudBackupManager.removeListener(this);
        if (launcherManager != null)
            launcherManager.removeCallback(this);

        super.onDestroy();

        EventTracker.track("app-end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.info(pageName, "onKeyDown. mTabIndex=" + tabIndex + ", mIsMainHuanJi=" + isMainHuanji);
        // Checks run in this order: close an open drag menu; return from the tidy tab to
        // HuanjiFragment when that is the entry tab (or finish if fromMyPhone); return from
        // HuanjiFragment to the tidy tab when that is the entry tab; and only then the two-press
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dragLayout.isOpen()) {
                dragLayout.close();
            } else if (tabIndex == TAB_MERGE && isMainHuanji) {
                if (fromMyPhone){
                    finish();
                } else {
                    showHuanjiTab();
                }
            } else if (tabIndex == TAB_HUANJI && !isMainHuanji) {
                showMergeTab();
            } else if (System.currentTimeMillis() - lastBackTime > 2000 && !fromMyPhone) {
                Logger.info(pageName, "KEYCODE_BACK.ACTION_DOWN");
                Toast.makeText(mContext, StringRes.more_back_once_to_exit, Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Every back key-down is consumed here, so the default back behaviour never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // needFinish is acted on last, after the tab switch and the tidy jump.
        boolean needFinish = intent.getBooleanExtra("needFinish", false);
        // Overwritten on each new intent, defaulting to false when the extra is absent.
        fromMyPhone=intent.getBooleanExtra("fromMyPhoneData",false);
        int tohuanji = intent.getIntExtra("tohuanji", -1);
        if (tohuanji == 1) {
            // The drag menu is closed before switching tabs so the chosen fragment is visible.
            if (dragLayout.isOpen()) {
                dragLayout.close();
            }
            showMergeTab();
        } else if (tohuanji == 2) {
            if (dragLayout.isOpen()) {
                dragLayout.close();
            }
            showHuanjiTab();

        }
        // 已在运行时整理页不再读 intent_jump（见 showMergeTab）：在这里打开那一类的整理
        int jump = intent.getIntExtra("intent_jump", -1);
        // Any non-negative value opens TidyShowActivity with it as "tidyType", whichever tab is
        // showing.
        if (jump >= 0) {
            startActivity(new Intent(this, TidyShowActivity.class).putExtra("tidyType", jump));
        }
        if (needFinish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        Logger.info(pageName, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without backup info, the title switches to the login text instead of the backup text set
        // by updateCloudBackupInfo.
        if (cloudBackupManager.getBackupInfo() != null) {
            updateCloudBackupInfo(cloudBackupManager.getBackupInfo());
        } else {
            cloudBackupTitle.setText(StringRes.ch_onckybackup_login);
            avatarView.setImageResource(DrawableRes.slidingmenu_tx);
            backupHint.setText(StringRes.ch_cloudbackuploding);
            avatarView.setTag(null);
        }

        // Once tidied, both dots are hidden. Otherwise the menu dot shows, and the tab dot shows
        // only while HuanjiFragment is the current tab, since the tidy tab itself needs no prompt.
        if (TidyManager.getInstance(getApplicationContext()).isTidied()) {
            tabTidyHintPoint.setVisibility(View.GONE);
            tidyHintPoint.setVisibility(View.GONE);
        } else {
            tidyHintPoint.setVisibility(View.VISIBLE);
            if (tabIndex == TAB_HUANJI) {
                tabTidyHintPoint.setVisibility(View.VISIBLE);
            } else {
                tabTidyHintPoint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        Logger.info(pageName, "onStart");
        super.onStart();
        if (transferService != null) {
            // Reset to phase 0 and started each time the activity becomes visible.
            transferService.setPhase(0);
            transferService.start(2 * 1000, 3 * 1000);
        }
    }

    @Override
    protected void onStop() {
        Logger.info(pageName, "onStop");
        super.onStop();
        CXUpdateDialogService.isRunning = false;
        // Stopped only while still in phase 0; if other code has moved it to another phase, it
        // keeps running after the activity stops.
        if (transferService != null && transferService.getPhase() == 0) {
            transferService.stop();
        }
    }
}
