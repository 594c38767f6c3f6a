/*
 * Runs a game-launcher screen that shows nearby games, recommended games and installed games, with
 * a pull-to-reveal footer that fetches nearby games. onCreate either requests type-46 data behind
 * a progress dialog, when shouldShowSplash allows it, or goes straight to initLauncherData; the
 * splash path reaches initLauncherData later through onGameDataReceived, onErrorCode or
 * finishSplash. initLauncherData registers listeners, loads desktop info, binds views, builds
 * adapters and starts background loading. Scroll callbacks stretch the footer, and a release past
 * footerCollapsedHeight requests type-5 data, whose result or error is posted on uiHandler after a
 * minimum display delay measured from lastLoadTime. Install callbacks move a game from nearbyApps
 * or recommendedApps to the front of installedGames and record it through the shared
 * LauncherDataStore.
 */
package com.cx.launcher.game.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.config.ImageConfig;
import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.helper.ConfigHelper;
import com.cx.base.model.GameItem;
import com.cx.base.store.ListStore;
import com.cx.base.util.CrashReporter;
import com.cx.base.ui.ShortCutBaseActivity;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.DownloadTaskActivity;
import com.cx.launcher.game.adapter.GameAnimationCallback;
import com.cx.launcher.game.adapter.GameCallback;
import com.cx.launcher.game.adapter.GroupButtonAdapter;
import com.cx.launcher.game.adapter.ItemClickListener;
import com.cx.launcher.game.adapter.ItemSelectionListener;
import com.cx.launcher.game.adapter.LocalGamesAdapter;
import com.cx.launcher.game.ui.widget.GameMainTextProgress;
import com.cx.launcher.game.ui.widget.RadarScanView;
import com.cx.launcher.ui.ImageLoadListener;
import com.cx.launcher.ui.widget.CustomScrollView;
import com.cx.launcher.ui.widget.NotSlipGridView;
import com.cx.launcher.ui.widget.ScrollListener;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.data.apk.ApkMonitor;
import com.cx.module.data.apk.ApkState;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherLoader;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.LoaderCallback;
import com.cx.module.launcher.model.DesktopInfo;
import com.cx.module.launcher.store.LauncherDataListener;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.launcher.util.LauncherItemConverter;
import com.cx.module.launcher.util.LauncherQuery;
import com.cx.tidy.view.ViewHelper;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.MessageNotifier;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for scroll, adapter, data-store, loader and launcher-manager callbacks at
 * once. Work that must touch views is posted through uiHandler, which runs on the main looper.
 */
public class GameFolderActivity extends ShortCutBaseActivity implements
        View.OnClickListener, GameCallback, GameAnimationCallback,
        ItemClickListener, ItemSelectionListener, ScrollListener,
        LauncherDataListener, LoaderCallback, LauncherCallback {
    private static final String TAG = GameFolderActivity.class.getSimpleName();
    ImageView downloadManagerButton;
    LauncherDataStore dataStore;
    private LauncherLoader launcherLoader;
    DesktopInfo desktopInfo;
    private GroupButtonAdapter groupButtonAdapter;
    LauncherManager desktopManager;
    private GridView splashGrid;
    private GameDialog splashPopup;
    int pendingCount = 0;
    private LoadingDialog progressDialog;
    private GameGridAdapter splashAdapter;
    private long startTime;
    private boolean destroyed = false;
    /**
     * Set to true by onScrollStop once the pull passes footerCollapsedHeight; while it is true,
     * onScrollBy and onScrollStop return without changing the footer.
     */
    boolean footerExpanded = false;
    ImageView checkImage;
    SQLiteDatabase database;
    Context context;
    /**
     * When true, onScrollBy leaves the footer alone and onScrollStop shows the radar without
     * requesting type-5 data.
     */
    Boolean skipSync = false;
    LinearLayout footerContent;
    /**
     * Last value from onScrollFlagChanged; adjustFooterScroll uses it to choose between scrollTo
     * and fullScroll.
     */
    private Boolean scrollFlag = false;
    /**
     * Installed games shown by localGamesAdapter; onPackageInstalled inserts at index 0 and
     * removeGameItem removes entries.
     */
    ArrayList installedGames = new ArrayList();
    TextView clearDataResult;
    /**
     * Kept apart from nearbyApps; onPackageInstalled removes an installed game from both lists.
     */
    private final ArrayList nearbyList = new ArrayList<GameItem>();
    NotSlipGridView groupButtonGrid;
    RadarScanView radarScanView;
    NotSlipGridView localGamesGrid;
    private LinearLayout nearTopLayout;
    private LinearLayout nearBottomLayout;
    GameMainTextProgress clearCacheProgress;
    ViewGroup.LayoutParams footerLayoutParams;
    CustomScrollView scrollView;
    NotSlipGridView topGrid;
    GameGridAdapter topGridAdapter;
    LocalGamesAdapter localGamesAdapter;
    ImageView backgroundImage = null;
    TextView footerTips;
    ImageView loadingImage;
    private ViewGroup overlayLayer;
    /**
     * Nearby games, merged with each type-5 result through LauncherQuery.mergeLists and saved
     * through ListStore.
     */
    final ArrayList nearbyApps = new ArrayList<GameItem>();
    /**
     * Replaced in full by each non-empty type-33 result and passed with installedGames to every
     * localGamesAdapter refresh.
     */
    final ArrayList<GameItem> recommendedApps = new ArrayList<GameItem>();

    /**
     * Replaced by the type-46 list; buildSplashGrid and saveSplashItems read it.
     */
    private ArrayList<GameItem> splashItems = new ArrayList<GameItem>();
    /**
     * Read from MessageNotifier in onCreate with a default of false, and set back to false each
     * time buildSplashGrid runs.
     */
    Boolean gameSplashChosen = false;
    Boolean backConfirmEnabled = false;
    BaseDialog splashDialog = null;
    /**
     * Raw pull distance from the last onScrollBy; onScrollStop compares it with
     * footerCollapsedHeight.
     */
    int scrollOffset = 0;
    /**
     * Default only: findViews replaces it with the footer's layout height before any scroll
     * callback can use it.
     */
    int footerCollapsedHeight = 130;
    TextView nearbyViewInfo;
    /**
     * Start of a radar load in milliseconds, or 0 once a type-5 result or error has been handled.
     */
    long lastLoadTime = 0;
    /**
     * Minimum time in milliseconds between the start of a radar load and the posting of its
     * result.
     */
    long minSplashDuration = 1300;
    /**
     * Bound to the main looper, so runnables posted from loader callbacks on other threads run on
     * the UI thread; onDestroy clears its queue.
     */
    final Handler uiHandler = new UiHandler(this,
            Looper.getMainLooper());
    /**
     * Started on a fresh thread from onResume, finishSplash and both type-46 outcomes.
     */
    Runnable refreshTask = new RefreshTask(this);

    // Copies the icon into an overlay image placed at the given window location.
    private ImageView addFlyingView(final ImageView icon, int[] loc) {
        // The overlay view takes the source icon's current width and height, so it covers the icon
        // exactly at its window position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                icon.getWidth(), icon.getHeight());
        params.topMargin = loc[1];
        params.leftMargin = loc[0];

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        // The drawing cache is enabled only for the capture and disabled right after the bitmap is
        // built.
        icon.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(icon.getDrawingCache());
        imageView.setImageBitmap(bitmap);
        icon.setDrawingCacheEnabled(false);
        // overlayLayer fills the decor view, so margins taken from getLocationInWindow place the
        // copy over the original icon.
        this.overlayLayer.addView(imageView);
        return imageView;
    }

    /**
     * Places nearBottomLayout according to screen height and the two layouts' heights. With
     * screenHeight 1920: a top layout of 1000 and no nearby apps gives topMargin 1440 (3 times
     * 1920/4); top 1200 plus bottom 800 reaching 1920 gives 1300 (100 + 1200); top 1200 with
     * bottom 500 gives -500 + 1920 + 100 = 1520.
     */
    private void adjustFooterScroll(Boolean scrollToTop) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // With a non-positive screen height the layout is left as it is and only the scroll step
        // below runs.
        if (ImageConfig.screenHeight > 0) {
            if ((this.nearTopLayout.getHeight() < 3 * (ImageConfig.screenHeight / 4))
                    && ((this.nearbyApps == null) || (0 == this.nearbyApps.size()))) {
                params.topMargin = (3 * (ImageConfig.screenHeight / 4));
            } else if (this.nearTopLayout.getHeight() + this.nearBottomLayout.getHeight() >= ImageConfig.screenHeight) {
                params.topMargin = (100 + this.nearTopLayout
                        .getHeight());
            } else {

                params
                        .setMargins(
                                0,
                                -this.nearBottomLayout.getHeight()
                                        + ImageConfig.screenHeight + 100, 0, 0);
            }
            if (this.nearBottomLayout != null) {
                this.nearBottomLayout.setLayoutParams(params);
            }
        }
        // Scrolling happens only when scrollToTop is true; scrollFlag picks a direct scrollTo the
        // view's top over fullScroll.
        if (scrollFlag && scrollToTop)
            this.scrollView.scrollTo(0, this.scrollView.getTop());
        else if (scrollToTop) {
            this.scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    /**
     * Removes a game from the installed list and records it in the data store with its launcher
     * flag cleared. Edit mode stays on while games remain; once the list is empty, editing ends
     * and the adapter is refreshed with the recommendations.
     */
    private void removeGameItem(GameItem item) {
        installedGames.remove(item);
        ApkInfo apkInfo = LauncherItemConverter.toApkInfo(item, context);
        apkInfo.setAddedToLauncher(false);
        dataStore.addApp(apkInfo);
        localGamesAdapter.setInstalledApps(installedGames);
        if (installedGames != null && installedGames.size() > 0) {
            localGamesAdapter.setEditMode(true);
        } else {
            // Assigned directly rather than through setEditMode, followed by a full refresh.
            localGamesAdapter.editing = false;
            if (localGamesAdapter != null)
                localGamesAdapter.refresh(installedGames, recommendedApps);
        }
    }

    /**
     * Builds the main screen. findViews must run before initAdapters, because the adapters take
     * topGrid, localGamesGrid and groupButtonGrid. backConfirmEnabled is set last, so onKeyDown
     * only reaches localGamesAdapter after it exists.
     */
    private void initLauncherData() {
        this.startTime = System.currentTimeMillis();
        this.dataStore = LauncherDataStore.getInstance(this.context);
        this.dataStore.addListener(this);

        // A package scan starts only when ApkMonitor is not already in the ApkState.ING state.
        if (ApkMonitor.getInstance(context).getState() != ApkState.ING) {
            ApkDataManager.getInstance(context).scan();
        }

        // The manager is created and registered once; requestSplashLoad may already have done it
        // on the splash path.
        if (this.desktopManager == null) {
            this.desktopManager = LauncherManager.getInstance(this.context);
            this.desktopManager.addCallback(this);
        }
        // Cached desktop info for type 2 is read synchronously; when none exists, the loader is
        // asked for it and onDesktopLoaded binds the group buttons later.
        this.desktopInfo = LauncherQuery.loadDesktopInfo(
                this.context, 2);
        if (this.desktopInfo == null) {
            if (this.launcherLoader == null)
                this.launcherLoader = LauncherLoader
                        .getInstance(this.context);
            this.launcherLoader.load(2);
            this.launcherLoader.setCallback(this);
        }
        findViews();
        initAdapters();
        loadBackground();
        CrashReporter.report("GameCut", "Launcher");
        this.backConfirmEnabled = true;
    }

    /**
     * Returns true only when a network is available, it is not Wi-Fi, and either the
     * game_push_switch config is on or no splash choice has been stored. For example, a mobile
     * connection with the switch off and GAME_SPLASH_IS_CHOOSE true gives false.
     */
    private Boolean shouldShowSplash() {
        if ((!NetworkUtil.isNetworkAvailable(this.context))
                || (NetworkUtil.isWifiConnected(this.context))
                || ((!ConfigHelper.getSwitch(this.context,
                        "game_push_switch")) && (this.gameSplashChosen
                            .booleanValue()))) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Creates a full-size ImageView and has ImageLoader fill it with the cloud_main_bg drawable;
     * the blurfilter_bg view is handed to the load listener. ImageLoader is initialised with a
     * default configuration on each call.
     */
    private void loadBackground() {
        this.backgroundImage = new ImageView(this.context);
        this.backgroundImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View blurView = findViewById(IdRes.blurfilter_bg);
        ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage("drawable://" + DrawableRes.cloud_main_bg,
                this.backgroundImage,
                new ImageLoadListener(this, blurView));

    };

    /**
     * Binds every view field and records the footer's collapsed height from its layout params. It
     * ends by starting the loading animation and running loadTask on a new thread after all fields
     * are assigned.
     */
    @SuppressLint("NewApi")
    private void findViews() {
        this.footerContent = ((LinearLayout) findViewById(IdRes.ll_footer_content));
        this.footerLayoutParams = this.footerContent.getLayoutParams();
        this.footerCollapsedHeight = this.footerLayoutParams.height;
        this.radarScanView = ((RadarScanView) findViewById(IdRes.radar_scaning_view));
        this.scrollView = ((CustomScrollView) findViewById(IdRes.sv_content));
        this.scrollView.setScrollListener(this);
        this.footerTips = ((TextView) findViewById(IdRes.footer_tips));
        if (Build.VERSION.SDK_INT >= 9) {
            // OVER_SCROLL_NEVER is offered only from API 9.
            this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        this.topGrid = ((NotSlipGridView) findViewById(IdRes.gridview));
        this.groupButtonGrid = ((NotSlipGridView) findViewById(IdRes.gv_group_button));
        this.localGamesGrid = ((NotSlipGridView) findViewById(IdRes.gridview_local_games));
        this.nearbyViewInfo = ((TextView) findViewById(IdRes.tv_nearby_view_infor));
        this.overlayLayer = createOverlayLayer();
        this.downloadManagerButton = (ImageView) findViewById(IdRes.down_manager_center);
        this.downloadManagerButton.setOnClickListener(this);
        this.clearDataResult = ((TextView) findViewById(IdRes.clear_data_result));
        this.clearCacheProgress = ((GameMainTextProgress) findViewById(IdRes.pb_clear_cache));
        this.clearCacheProgress.setMax(100);
        this.loadingImage = ((ImageView) findViewById(IdRes.game_up_loading));
        this.nearTopLayout = ((LinearLayout) findViewById(IdRes.near_top_layout));
        this.nearBottomLayout = ((LinearLayout) findViewById(IdRes.near_bottom_layout));
        ((AnimationDrawable) this.loadingImage.getDrawable()).start();
        new Thread(this.loadTask).start();
    }

    Runnable loadTask = new LoadTask(this);

    /**
     * Does nothing until desktopInfo exists; onDesktopLoaded calls it again once asynchronously
     * loaded desktop info arrives.
     */
    private void bindGroupButtons() {
        if (this.desktopInfo != null) {
            List items = this.desktopInfo.getItems();
            groupButtonAdapter.setItems(items);
            // The bind task is posted 50 ms later on the UI handler, after the adapter has
            // received its items.
            this.uiHandler.postDelayed(new BindGroupButtonsTask(this), 50L);
        }
    }

    @SuppressLint("InflateParams")
    private void showSplashPopup() {
        if (splashPopup == null) {
            splashPopup = new GameDialog(GameFolderActivity.this);
            buildSplashGrid();
        }
    }

    /**
     * Builds the six-column splash grid for splashItems, sizes it by row count, wraps the popup in
     * a dialog that cannot be cancelled, and wires its back, check and confirm controls. With no
     * items it returns before any of this, and splashDialog stays null.
     */
    private void buildSplashGrid() {
        if (splashItems == null || splashItems.isEmpty()) {
            return;
        }

        splashGrid = new GridView(GameFolderActivity.this);
        splashGrid.setLayoutParams(new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        splashGrid.setNumColumns(6);
        splashGrid.setSelector(ColorRes.transparent);
        splashGrid.setGravity(Gravity.CENTER);
        splashGrid.setPadding(
                ViewHelper.getPxForDp(getApplicationContext(), 10), 0,
                ViewHelper.getPxForDp(getApplicationContext(), 10), 0);
        splashAdapter = new GameGridAdapter(GameFolderActivity.this, splashItems);
        splashGrid.setAdapter(splashAdapter);

        splashPopup.setContent(splashGrid);
        splashPopup.setShowText(getBaseContext().getResources().getString(
                StringRes.laun_game_splash_screen_text));
        ViewGroup.LayoutParams params = splashGrid.getLayoutParams();
        int itemCount = splashItems.size();
        // Number of grid rows for six columns.
        int rowCount = itemCount % 6 > 0 ? itemCount / 6 + 1 : itemCount / 6;
        // Each row gets 40 dp. For example, 13 items give 13 / 6 = 2 with remainder 1, so 3 rows
        // and a height of 120 dp in pixels; 12 items give 2 rows.
        int height = rowCount * ViewHelper.getPxForDp(getApplicationContext(), 40);
        params.height = height;
        Logger.debug(TAG,
                "tempnum"
                        + (itemCount / 6 + itemCount % 6 > 0 ? 1 : 0)
                        + "ViewHelper.getPxForDp(getApplicationContext(), 50)"
                        + ViewHelper.getPxForDp(getApplicationContext(), 50));

        splashGrid.setLayoutParams(params);
        checkImage = (ImageView) splashPopup.findViewById(IdRes.iImCheck);
        // Cancel and outside-touch are disabled, so the dialog closes only through the listeners
        // set below.
        splashDialog = GameDialogFactory.create(this,
                splashPopup);
        splashDialog.setCancelable(false);
        splashDialog.setCanceledOnTouchOutside(false);

        gameSplashChosen = false;

        // Each listener receives the activity, and finishSplash and saveSplashItems are
        // package-visible so they can be called from outside this class.
        splashPopup.findViewById(IdRes.im_back).setOnClickListener(
                new BackClickListener(this));
        splashPopup.findViewById(IdRes.iFrChecek).setOnClickListener(
                new CheckClickListener(this));
        splashPopup.findViewById(IdRes.iTxSure).setOnClickListener(
                new SureClickListener(this));
    }

    /**
     * Shows the dialog only when the popup exists and the dialog is not already showing, so a
     * repeated call does not stack a second show.
     */
    private void showSplashDialog() {
        if (splashPopup != null) {
            if (!splashDialog.isShowing()) {
                splashDialog.show();
            }
        }
    }

    /**
     * Closes the splash dialog and then continues as the non-splash path does. The isShowing guard
     * means a second call does no extra initialisation.
     */
    final void finishSplash() {
        if (splashPopup != null) {
            if (splashDialog.isShowing()) {
                splashDialog.dismiss();
                initLauncherData();
                new Thread(refreshTask).start();
            }
        }
    }

    final void saveSplashItems() {
        // Each item is marked with state 3. A package the download manager has no record of is
        // enqueued, while one it already knows is resumed.
        if ((splashItems == null) || splashItems.isEmpty()) {
            return;
        }

        int count = splashItems.size();
        // The download manager is looked up by packageName, so items sharing a package map to one
        // task.
        for (int i = 0; i < count; i++) {
            splashItems.get(i).state = 3;
            if (DownloadTaskManager.getInstance(context).getTask(
                    splashItems.get(i).packageName) == null) {
                DownloadTaskManager.getInstance(this.getApplicationContext())
                        .addTask(new DownloadTask(splashItems.get(i),
                                DeviceNameResolver.getDownloadDir(context)),
                                true);
            } else {
                DownloadTaskManager.getInstance(context).resumeTask(
                        splashItems.get(i).packageName);
            }
        }
    }

    /**
     * One LoadingDialog is created lazily and reused; it cannot be dismissed by the user, only by
     * the type-46 handlers.
     */
    private void showProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }
        this.progressDialog.show();
    }

    /**
     * Requests the type-46 data that decides whether the splash dialog appears. The answer reaches
     * onGameDataReceived or onErrorCode with type 46, and both dismiss the progress dialog shown
     * here.
     */
    private void requestSplashLoad() {
        if (this.desktopManager == null) {
            this.desktopManager = LauncherManager.getInstance(this.context);
            this.desktopManager.addCallback(this);
        }
        this.desktopManager.requestData(46);
        showProgressDialog();
    }

    @Override
    public void loadLauncherData() {
        if (this.launcherLoader == null) {
            this.launcherLoader = LauncherLoader.getInstance(this.context);
        }
        this.launcherLoader.load(2);
    }

    @Override
    public void onErrorCode(int type, int errorCode) {
        Logger.debug(TAG, TAG + ":===mType===" + type + ":===errorCode==="
                + errorCode);
        if (type == 5) {// 周围的
            long duration = System.currentTimeMillis() - this.lastLoadTime;
            long delay = duration >= this.minSplashDuration ? 0 : this.minSplashDuration
                    - duration;
            this.lastLoadTime = 0;
            this.uiHandler.postDelayed(new ShowErrorRunnable(this, errorCode),
                    delay);
        } else if (type == 46) {// 弹出框
            progressDialog.dismiss();
            initLauncherData();
            new Thread(refreshTask).start();
        }
    }

    @Override
    public void onGameDataReceived(int type, Object data) {
        Logger.debug(TAG, TAG + ":===mType===" + type + ":===tempData==="
                + data);

        switch (type) {

            case 5:
                // This local list hides the nearbyList field for the rest of this case.
                List<GameItem> nearbyList = null;
                try {
                    nearbyList = LauncherQuery.mergeLists(this.nearbyApps,
                            (List<GameItem>) data);
                    long duration = System.currentTimeMillis()
                            - this.lastLoadTime;
                    // Same minimum display time as in onErrorCode. A result that arrives 300 ms after
                    // onScrollStop is applied after another 1000 ms.
                    long delay = duration < this.minSplashDuration ? this.minSplashDuration
                            - duration : 0;
                    this.lastLoadTime = 0;
                    this.uiHandler.postDelayed(new ApplyNearbyRunnable(this,
                            nearbyList), delay);

                } catch (ClassCastException e) {
                    Logger.debug(TAG, TAG + ":类型转换出现异常====================>>>>>>??"
                            + e);
                }
                // The save runs even when the cast above failed, writing nearbyApps as it stands
                // at that moment.
                ListStore.get(context).save(
                        this.nearbyApps,
                        DeviceNameResolver.getDownloadDir(context)
                                + File.separator);
                break;

            case 33: {// 推荐
                List<GameItem> items;
                try {
                    items = (List<GameItem>) data;
                    // A null or empty result breaks out of the switch, so the current
                    // recommendations are kept and nothing is saved.
                    if (items == null || items.size() < 1) {
                        break;
                    }

                    this.recommendedApps.clear();
                    this.recommendedApps.addAll(items);

                    if (this.localGamesAdapter != null) {
                        // The adapter refresh runs on the UI thread, and the grid runnable follows
                        // 50 ms later on uiHandler.
                        this.runOnUiThread(new RefreshAdapterRunnable(this));
                        this.uiHandler.postDelayed(
                                new RefreshGridRunnable(this), 50L);
                    }

                } catch (ClassCastException e) {
                    Logger.debug(TAG, TAG + ":类型转换出现异常================>>>>>>??"
                            + e);
                }

                ListStore.get(context).save(
                        this.recommendedApps,
                        DeviceNameResolver.getDownloadDir(context)
                                + File.separator);

                break;
            }

            case 46:
                try {
                    // progressDialog was created by requestSplashLoad, the only sender of type 46
                    // here.
                    progressDialog.dismiss();
                    List<GameItem> launcherItems = (List<GameItem>) data;
                    if (launcherItems != null && launcherItems.size() > 0) {
                        // If data is a List but not an ArrayList, this cast throws and the catch
                        // only logs, so neither branch below runs.
                        this.splashItems = (ArrayList<GameItem>) launcherItems;// 类型转换
                        showSplashPopup();
                        showSplashDialog();
                    } else {
                        // With no splash items the main screen is built directly, just as it is
                        // after the splash is closed.
                        new Thread(refreshTask).start();
                        initLauncherData();
                    }
                } catch (ClassCastException e) {
                    Logger.debug(TAG, TAG + ":类型转换出现异常================>>>>>>??"
                            + e);
                }
                break;
        }

    }

    @Override
    public void playDownloadAnimation(ImageView imageView) {
        animateToDesktop(imageView);
    }

    @Override
    public void onLauncherItemRemoved(GameItem item) {
        removeGameItem(item);
    }

    @Override
    public void onPackageInstalled(String packageName) {
        GameItem game = null;

        if ((this.nearbyApps != null) && (this.nearbyApps.size() > 0)) {
            Iterator<GameItem> iterator = this.nearbyApps.iterator();
            while (iterator.hasNext()) {
                GameItem item = iterator.next();
                if (packageName.equals(item.packageName)) {
                    game = item;
                    break;
                }
            }
            if (game != null) {
                EventTracker.track("click-event",
                        "game-nearyby-apk-installed-Success",
                        game.packageName);
                game.state = 4;
                this.nearbyList.remove(game);
                this.nearbyApps.remove(game);
                this.topGridAdapter.updateData(this.nearbyApps);
                this.installedGames.add(0, game);
                if (this.localGamesAdapter != null)
                    this.localGamesAdapter.refresh(this.installedGames,
                            this.recommendedApps);

                ApkInfo apkInfo = LauncherItemConverter.toApkInfo(
                        game, context);
                apkInfo.setAddedToLauncher(true);
                this.dataStore.addApp(apkInfo);
            }

            // The grid refresh is posted whenever nearbyApps was non-empty, even when no item
            // matched.
            uiHandler.postDelayed(new RefreshGridRunnable(this), 50L);
        }

        if ((game == null) && (this.recommendedApps != null)
                && (this.recommendedApps.size() > 0)) {
            for (GameItem item : this.recommendedApps) {
                if (packageName.equals(item.packageName)) {
                    game = item;
                    break;
                }
            }

            if (game != null) {
                EventTracker.track("click-event",
                        "game-you-apk-installedSuccess",
                        game.packageName);

                this.recommendedApps.remove(game);
                this.installedGames.add(0, game);

                if (this.localGamesAdapter != null) {
                    this.localGamesAdapter.refresh(this.installedGames,
                            this.recommendedApps);
                }

                ApkInfo apkInfo = LauncherItemConverter.toApkInfo(
                        game, context);
                apkInfo.setAddedToLauncher(true);
                this.dataStore.addApp(apkInfo);
            }

            this.uiHandler.postDelayed(new RefreshGridRunnable(this), 50L);
        }
    }

    @Override
    public void onScrollFlagChanged(boolean flag) {
        this.scrollFlag = flag;
        if (this.localGamesAdapter != null) {
            this.localGamesAdapter.setEditMode(flag);
            this.uiHandler.postDelayed(new RefreshGridRunnable(this), 50L);
        }
    }

    /**
     * Requires findViews to have run. The group adapter may receive a null desktopInfo;
     * bindGroupButtons fills it only when the info is already available.
     */
    public void initAdapters() {
        this.topGridAdapter = new GameGridAdapter(this.context,
                this.topGrid, this);
        this.topGrid.setAdapter(this.topGridAdapter);

        this.localGamesAdapter = new LocalGamesAdapter(this.context,
                this.localGamesGrid, this);
        this.localGamesGrid.setAdapter(this.localGamesAdapter);
        this.localGamesAdapter.setSelectionListener(this);
        this.localGamesAdapter.setItemClickListener(this);

        this.groupButtonAdapter = new GroupButtonAdapter(this.context,
                this.desktopInfo, this);
        this.groupButtonGrid.setAdapter(this.groupButtonAdapter);
        bindGroupButtons();
    }

    @Override
    public void onScrollBy(int offset) {
        this.scrollOffset = offset;
        if (!this.footerExpanded) {
            if ((offset > 0) && (!this.skipSync)) {
                this.footerTips.setVisibility(View.VISIBLE);
                this.footerTips
                        .setText(this.context
                                .getString(StringRes.game_main_activity_loosen_text));

                this.radarScanView.setVisibility(View.GONE);
                this.footerContent.setVisibility(View.VISIBLE);
                this.loadingImage.setVisibility(View.GONE);

                this.footerLayoutParams.height = offset > 20 + this.footerCollapsedHeight ? this.footerCollapsedHeight + 20
                        : offset;

                this.footerContent.setLayoutParams(this.footerLayoutParams);

                // Scrolling to the bottom keeps the growing footer in view while it stretches.
                this.scrollView.scrollTo(0, this.scrollView.getBottom());
            }
        }
    }

    @Override
    public void onDesktopError(int type, int errorCode) {
        Logger.debug(TAG, "onGameDesktopErrorResponse=====mType" + type
                + "errorCode" + errorCode);
    }

    @Override
    public void onDesktopLoaded(int type, Object data) {
        if (type == 2) {
            try {
                this.desktopInfo = (DesktopInfo) data;
                bindGroupButtons();
            } catch (ClassCastException e) {
                Logger.debug(TAG, TAG + ":类型转换出现异常================>>>>>>??"
                        + e);
            }
        }
    }

    @Override
    public void onGroupIconClick(ImageView imageView) {
        animateToDesktop(imageView);
    }

    @Override
    public void onScrollStop() {
        if (this.footerExpanded)
            return;
        else if (this.scrollOffset >= footerCollapsedHeight) {

            this.footerExpanded = true;

            this.footerTips.setVisibility(View.GONE);
            this.radarScanView.setRotated(true);
            this.radarScanView.setVisibility(View.VISIBLE);
            this.footerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.footerContent.setLayoutParams(this.footerLayoutParams);

            this.uiHandler.postDelayed(new ShowRadarRunnable(this), 50L);
            // Start time of the radar load. onGameDataReceived and onErrorCode use it for the minimum
            // display delay and reset it to 0.
            this.lastLoadTime = System.currentTimeMillis();
            // With skipSync set, the radar is shown and lastLoadTime stays set, but no request is
            // made.
            if (!this.skipSync)
                this.desktopManager
                        .requestData(5);
        } else {

            this.footerContent.setVisibility(View.GONE);
            this.loadingImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flies a copy of the icon towards the download-manager button with scaling, movement and
     * fading running together for 500 ms. The copy lives in the overlay layer, and
     * FlyAnimationListener receives it when the set finishes.
     */
    public void animateToDesktop(final ImageView imageView) {
        int[] startLoc = new int[2];
        imageView.getLocationInWindow(startLoc);
        ImageView itemIcon = addFlyingView(imageView, startLoc);
        int[] endLoc = new int[2];
        this.downloadManagerButton.getLocationInWindow(endLoc);
        // left holds the vertical distance and top the horizontal one, aimed 0.3 icon widths
        // before the button. Starting at (100, 400) with the button at (600, 50) and an 80 px icon
        // gives top = 600 - 24 - 100 = 476 and left = 50 - 400 = -350.
        int left = endLoc[1] - startLoc[1];
        int top = endLoc[0] - (int) (imageView.getWidth() * 0.3F)
                - startLoc[0];
        Logger.debug(TAG, "end x-->" + endLoc[0] + "end y--->" + endLoc[1]);
        TranslateAnimation translateAnimationX = new TranslateAnimation(0.0F,
                top, 0.0F, 0.0F);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        // Horizontal movement is linear while vertical movement accelerates, so the copy follows a
        // curve instead of a straight line.
        TranslateAnimation translateAnimationY = new TranslateAnimation(0.0F,
                0.0F, 0.0F, left);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        // Shrinks to half size around the centre of the copy.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.5F, 1.0F,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);

        // false keeps each child's own interpolator; the set's 500 ms duration applies to every
        // child.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimationY);
        animationSet.addAnimation(translateAnimationX);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setDuration(500L);
        itemIcon.startAnimation(animationSet);
        animationSet
                .setAnimationListener(new FlyAnimationListener(this, itemIcon));
    }

    /**
     * Appends a full-size transparent RelativeLayout to the decor view, drawing above the content
     * for flying icons. Each call adds another layer; findViews calls it once.
     */
    public ViewGroup createOverlayLayer() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        RelativeLayout overlay = new RelativeLayout(this);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlay.setId(Integer.MAX_VALUE);
        overlay.setBackgroundResource(android.R.color.transparent);
        decorView.addView(overlay);
        return overlay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == IdRes.down_manager_center) {
            this.startActivity(new Intent(this, DownloadTaskActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Logger.debug(TAG, TAG + "===TIME===" + System.currentTimeMillis());
        Logger.debug(TAG, TAG + "===onCreate");
        setContentView(LayoutRes.launcher_game_activity);
        this.context = this;
        this.gameSplashChosen = MessageNotifier.getBoolean(this.context,
                "GAME_SPLASH_IS_CHOOSE", Boolean.valueOf(false));
        this.dataStore = LauncherDataStore.getInstance(this.context);
        if (shortCutIntent != null)
            return;
        // On the splash path, initLauncherData is deferred until the type-46 request finishes.
        // That happens in onGameDataReceived, onErrorCode or finishSplash, so views and adapters are not set
        // up before then.
        if (shouldShowSplash().booleanValue()) {
            requestSplashLoad();
        } else {
            initLauncherData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.localGamesAdapter != null)
            this.localGamesAdapter.setEditMode(false);
        // Clearing the handler queue stops delayed runnables from running after destruction.
        this.uiHandler.removeCallbacksAndMessages(null);
        if (this.destroyed) {
            this.destroyed = false;

        }
        if (this.launcherLoader != null) {
            this.launcherLoader.removeCallback(this);
            this.launcherLoader.release();
        }
        if (this.desktopManager != null) {
            this.desktopManager.removeCallback(this);
            this.desktopManager.release();
        }
        // dataStore is always assigned in onCreate, so it is non-null here.
        this.dataStore.removeListener(this);
        EventTracker.track("click-event",
                "game-activity-stop-time",
                (System.currentTimeMillis() - this.startTime) / 1000L + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until initLauncherData has built the views (backConfirmEnabled), every key is consumed.
        // Then back while editing leaves edit mode instead of the activity.
        if (this.backConfirmEnabled) {
            if ((keyCode != KeyEvent.KEYCODE_BACK)
                    || (!this.localGamesAdapter.editing)) {
                return super.onKeyDown(keyCode, event);
            }

            // Leaving edit mode refreshes the local grid and consumes the key.
            this.localGamesAdapter.editing = false;
            if (this.localGamesAdapter != null) {
                this.localGamesAdapter.refresh(this.installedGames,
                        this.recommendedApps);
                this.uiHandler.postDelayed(new RefreshGridRunnable(this), 50L);
            }

        } else
            return true;
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ((this.installedGames != null) && (!this.installedGames.isEmpty()))
            this.savedGameCount = this.installedGames.size();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shouldShowSplash().booleanValue())
            new Thread(this.refreshTask).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    /**
     * Last non-zero size of installedGames recorded in onPause.
     */
    int savedGameCount = 0;

    @Override
    protected void onStop() {
        EventTracker.track("page-stop", "page", TAG);
        super.onStop();
    }
}
