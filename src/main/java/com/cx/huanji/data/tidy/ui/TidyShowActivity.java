/*
 * Runs one tidy pass or one phone-data import and shows its progress, results and leftover
 * uninstalled apps. onCreate finds the views, gets the manager singletons and registers listeners,
 * then initTidyFromIntent picks a mode from the "tidyType" extra: a sorted set of tidy types, an
 * import checked against the stored ImportSummary, or a single tidy type. Callbacks from
 * TidyManager and ScanEngine fill mTidyAdapter and mPagerAdapter together and push the score into
 * mBreathView. onActivityResult takes the results of the detail screens, marks emptied items done
 * and advances or shrinks the pager. A sliding drawer holds the uninstalled-app fragment, and its
 * offset drives the animation in onSlideOffset.
 */
package com.cx.huanji.data.tidy.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.base.model.CloudDataType;
import com.cx.base.helper.ConfigHelper;
import com.cx.base.util.ConfigItem;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.perfect.ScanEngine;
import com.cx.huanji.perfect.ScanResultListener;
import com.cx.huanji.data.adapter.ImportAdapter;
import com.cx.huanji.data.tidy.TidyConfig;
import com.cx.huanji.data.tidy.TidyEventListener;
import com.cx.huanji.data.tidy.TidyItem;
import com.cx.huanji.data.tidy.TidyListener;
import com.cx.huanji.data.tidy.TidyManager;
import com.cx.huanji.data.tidy.TidyPromptManager;
import com.cx.huanji.data.tidy.view.BreathView;
import com.cx.huanji.data.view.DensityUtil;
import com.cx.huanji.data.view.JSlidingDrawer;
import com.cx.huanji.data.view.ScrollListener;
import com.cx.huanji.data.view.ViewPagerDotIndicator;
import com.cx.huanji.helper.ImportTaskRunner;
import com.cx.huanji.helper.ItemListener;
import com.cx.huanji.helper.ScanInfoItem;
import com.cx.huanji.helper.TidyCommandListener;
import com.cx.huanji.ui.MainActivity;
import com.cx.huanji.ui.SlidingFragmentListener;
import com.cx.huanji.ui.UninstalledAppFragment;
import com.cx.huanji.util.StringUtils;
import com.cx.module.data.apk.ApkCache;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.data.apk.ApkFileManager;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.ImportGroup;
import com.cx.module.huanji.model.ImportSummary;
import com.cx.tidy.photo.ui.CheckImgScreenShotActivity;
import com.cx.tidy.photo.ui.CheckImgSimilarActivity;
import com.cx.tidy.photo.ui.CheckImgUselessActivity;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 整理界面
 */
public class TidyShowActivity extends CXFragmentActivity implements View.OnClickListener, ScanResultListener,
        TidyListener, TidyEventListener, ScrollListener, TidyCommandListener, SlidingFragmentListener {
    private static final String TAG = "TidyShowActivity";

    /**
     * Read from the "tidyType" extra with a default of 3; initTidyFromIntent treats 17 and 16
     * specially and passes any other value to TidyManager.tidyByType.
     */
    private int mTidyType;

    /**
     * Hosts the uninstalled-app fragment; this activity is its scroll listener, so every drag
     * reaches onSlideOffset.
     */
    JSlidingDrawer mSlidingDrawer;
    private TextView mSlidingContentTextView;
    /**
     * The collapsed head is visible only at offset 0, and the expanded one at any other offset;
     * onSlideOffset swaps the two.
     */
    private View mSlidingCollapesedLayout;
    private View mSlidingExpandedLayout;

    // 整理管理
    TidyManager mTidyManager;
    // 整理适配器
    TidyAdapter mTidyAdapter;
    // 导入
    ImportTaskRunner mImportTask;
    // Pager适配器
    private TidyPagerAdapter mPagerAdapter;
    // 导入适配器
    ImportAdapter mImportAdapter;
    // 扫描引擎
    private ScanEngine mScanEngine;

    // 整理值
    private ViewPager mViewPager;
    private ViewPagerDotIndicator mPagerIndicator;
    /**
     * Only one of these two lists is shown: initTidyFromIntent gives tidyListView mTidyAdapter, or
     * gives importListView mImportAdapter in the import mode.
     */
    ListView tidyListView;
    ListView importListView;
    // 显示进度
    private TextSwitcher mProcessTextSwitcher;
    private Button mProcessButton;
    /**
     * Shows the TidyManager score; it breathes from onTidyBegin(-1) until onTidyEnd(-2), and
     * finishImport sets its progress to 100.
     */
    BreathView mBreathView;
    /**
     * Wraps the pager; it is hidden once the drawer leaves offset 0 and when the pager is hidden
     * or replaced by the sliding layout.
     */
    View mTidyLayout;

    private TextView mHeadTextView;
    private RelativeLayout mHeadView;
    private View emptyView;

    /**
     * The same instance is added to ApkFileManager in onCreate and removed in onDestroy, so
     * removal matches the registration.
     */
    private AppInstallListener appInstallListener;

    // 待处理项
    ScanInfoItem pendingItem;
    /**
     * Both hasPendingItem and a non-null pendingItem are needed for onResume to start an import;
     * applyPendingItem clears both, so a pending item is started once.
     */
    boolean hasPendingItem = false;
    // 未完成数目
    int unfinishedCount = 0;
    // 是否需要滑动功能
    protected boolean isSlidingEnabled = false;
    // 是否整理完成
    boolean tidyFinished = false;
    /**
     * Set false by hiddenViewPager and true by showSlidingLayout; adjustSlidingLayout places the
     * drawer under the tidy layout when true and just under the head view when false.
     */
    private boolean isViewPagerHidden;

    /**
     * Created once in initSlidingFragment; the null check there keeps a second call from adding
     * another fragment.
     */
    UninstalledAppFragment mSlidingUninstalledAppFragment = null;

    /**
     * Null until initSlidingFragment registers it with HuanjiDataManager; onDestroy unregisters
     * the same reference.
     */
    private Handler mHuanjiDataListener = null;

    final SparseIntArray mTypeMapping = new SparseIntArray();

    /**
     * Adds up the weight of each checked ScanInfoItem passed to onAddInfoItem; unchecked items add
     * nothing.
     */
    int totalInfoSize = 0;
    int itemCount = 0;
    /**
     * Holds the same checked items that feed totalInfoSize; onTidyReset empties it.
     */
    final List infoItemList = new ArrayList();
    int screenW;
    /**
     * onSlideOffset moves tidyListView by the difference between the centres of srcRect and
     * distRect.
     */
    Rect srcRect;
    Rect distRect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is showing, so a long tidy or import is not cut
        // off by the display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Logger.info(TAG, "onCreate");
        setContentView(LayoutRes.tidy_show);
        // The engine is released in onDestroy; onTidyBegin sets this activity as its result
        // listener before scanning.
        mScanEngine = ScanEngine.getInstance(getApplicationContext());

        // UI初始化
        mHeadView = (RelativeLayout) findViewById(IdRes.head_view);
        mHeadTextView = (TextView) findViewById(IdRes.head_title_txt);
        View backView = findViewById(IdRes.back_btn_goback);
        emptyView = findViewById(IdRes.ll_show_empty);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        // HuanjiDataManager is set up here, before initTidyFromIntent reads the import summary
        // from it and initSlidingFragment registers a handler on it.
        HuanjiDataManager.getInstance(context).init();
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the title_fm_merge string.
        if (title == null || "".equals(title)) {
            title = getString(StringRes.title_fm_merge);
        }
        mHeadTextView.setText(title);
        mProcessButton = (Button) findViewById(IdRes.btn_process);
        tidyListView = (ListView) findViewById(IdRes.lv_show_tidy);
        importListView = (ListView) findViewById(IdRes.lv_show_import);
        mProcessTextSwitcher = (TextSwitcher) findViewById(IdRes.tv_process_content);
        mTidyLayout = findViewById(IdRes.vp_show_tidy_layout);
        mViewPager = (ViewPager) findViewById(IdRes.vp_show_tidy);
        mPagerIndicator = (ViewPagerDotIndicator) findViewById(IdRes.pagerIndicator);
        // The dot indicator follows mViewPager; advanceOrHide calls updateIndicator after removing
        // a page so the dots match the page count.
        mPagerIndicator.setViewPager(mViewPager);
        mPagerAdapter = new TidyPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mBreathView = (BreathView) findViewById(IdRes.breathView);
        mSlidingDrawer = (JSlidingDrawer) findViewById(IdRes.j_slidingDrawer);
        mSlidingCollapesedLayout = findViewById(IdRes.slidingHeadLayout);
        mSlidingExpandedLayout = findViewById(IdRes.sliding_switch_iv);
        mSlidingContentTextView = (TextView) findViewById(IdRes.sliding_content_tv);
        findViewById(IdRes.sliding_switch_close).setOnClickListener(this);
        mSlidingDrawer.setOnScrollListener(this);

        mProcessButton.setVisibility(View.INVISIBLE);
        mProcessButton.setOnClickListener(this);

        mTidyAdapter = new TidyAdapter(this);

        mImportAdapter = new ImportAdapter(this);

        // The net state is GONE, so the button takes no space until onTidyEnd shows it with the
        // finish text.
        mProcessButton.setVisibility(View.GONE);
        mTidyManager = TidyManager.getInstance(getApplicationContext());
        Logger.debug("TidyShowActivity", "mTidyManager.getScore()=" + mTidyManager.getScore());
        // Starts from the stored score; later changes arrive through updateScore after each item
        // update.
        mBreathView.setScore(mTidyManager.getScore());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        // 初始化界面
        mSlidingDrawer.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutListener(this));
        // 下载Photo apk
        ApkFileManager.getInstance().download("com.cx.photo", "Photo_CX.apk", 1);

        // 注册安装装卸相关
        appInstallListener = new AppInstallListener(getApplicationContext());
        // Registered before initTidyFromIntent so install events during the tidy reach the
        // listener.
        ApkFileManager.getInstance(context).addListener(appInstallListener);
        // Runs after every view and adapter above exists, because it sets adapters and may start
        // TidyManager, whose callbacks use these views; it also adds this activity as a
        // TidyManager listener before starting.
        initTidyFromIntent();
        initSlidingFragment();
    }

    /**
     * Animation start values for onSlideOffset; all stay 0 until the drawer first reaches fully
     * open.
     */
    private float dstScale;
    private float startX;
    private float startY;
    private float startScale;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("TidyShowActivity", "onDestroy");
        // On API 19 and later, if this app is still the default SMS app, resetDefaultSms hands the
        // role back to the previously saved app.
        if (Build.VERSION.SDK_INT >= 19 && StringUtils.isDefaultSmsApp(this, getPackageName())) {
            resetDefaultSms();
        }
        mBreathView.release();
        // The activity removes itself from TidyManager before releasing it, so later tidy
        // callbacks are not sent to this destroyed screen.
        mTidyManager.removeListener(this);
        mTidyManager.release();
        mScanEngine.release();
        TidyPromptManager.getInstance(getApplicationContext()).removeListener(this);
        ApkFileManager.getInstance(context).removeListener(appInstallListener);
        HuanjiDataManager.getInstance(context).unregisterHandler(mHuanjiDataListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.info("TidyShowActivity", "onRestoreInstanceState.");
        // Any restore from saved state sends the user to MainActivity and ends this screen instead
        // of rebuilding a half-finished tidy.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyPendingItem();
        boolean isDefault = StringUtils.isDefaultSmsApp(this, getPackageName());
        // Below API 19 the flag is true whatever the default is; from API 19 it mirrors whether
        // this app is the default SMS app. Example: API 18 gives true, API 21 with another default
        // app gives false.
        if (Build.VERSION.SDK_INT >= 19 && !isDefault) {
            TidyConfig.smsDefault = false;
        } else {
            TidyConfig.smsDefault = true;
        }
    }

    final void setDefaultSmsApp() {
        // Saves the current default under "mOldDefaultSMS" before taking the role, so
        // resetDefaultSms has a name to restore; nothing happens if this app is already default.
        if (Build.VERSION.SDK_INT >= 19 && !StringUtils.isDefaultSmsApp(this, getPackageName())) {
            MessageNotifier.putString(this, "mOldDefaultSMS", StringUtils.getDefaultSmsApp(this));
            StringUtils.setDefaultSmsApp(this, getPackageName());
        }
    }

    private void resetDefaultSms() {
        // An empty saved value means nothing was stored, and then no restore is attempted.
        String oldSms = MessageNotifier.getString(this, "mOldDefaultSMS", "");
        Logger.info("TidyShowActivity", MessageNotifier.isEmpty(oldSms) + "--"
                + StringUtils.isDefaultSmsApp(this, getPackageName()));
        // Restores only when a name was saved and this app still holds the role, so it does not
        // undo a choice made elsewhere.
        if (Build.VERSION.SDK_INT >= 19 && !MessageNotifier.isEmpty(oldSms)
                && StringUtils.isDefaultSmsApp(this, getPackageName())) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), getClass().getName());
            StringUtils.setDefaultSmsApp(this, oldSms);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.info("TidyShowActivity", "onSaveInstanceState.");
    }

    @Override
    public void onSlideOffset(float offset) {
        // These start values are captured only when the drawer reaches fully open (offset 1).
        // Until then startX, startY, startScale and dstScale stay 0, so the values passed below
        // are translation 0 and scale 1. Example: breath view 300 px high, tidy layout 500 px
        // gives startY = -100 and startX = 100.
        if (offset == 1.0f) {
            startY = (mBreathView.getHeight() - mTidyLayout.getHeight()) / 2.0f;
            startX = mBreathView.getHeight() / 3.0f;
            startScale = 1;
            dstScale = 1f;
            Logger.info(TAG, "mDstScale:" + dstScale);
        }

        // Offset 0 is the collapsed drawer: the tidy layout and collapsed head come back, and the
        // expanded head goes away.
        if (offset == 0) {
            mTidyLayout.setVisibility(View.VISIBLE);
            mSlidingExpandedLayout.setVisibility(View.GONE);
            mSlidingCollapesedLayout.setVisibility(View.VISIBLE);
        } else {
            mTidyLayout.setVisibility(View.INVISIBLE);
            mSlidingExpandedLayout.setVisibility(View.VISIBLE);
            mSlidingCollapesedLayout.setVisibility(View.GONE);
        }
        // Each translation is start * offset - start. It equals -start at offset 0 and 0 at offset
        // 1. With startX = 100 and offset 0.5 the value is -50.
        ViewHelper.setTranslationX(mBreathView, (startX * offset - startX));
        ViewHelper.setTranslationY(mBreathView, (startY * offset - startY));
        // With startScale = 1 this reduces to the offset itself: 0 when collapsed, 1 when
        // expanded.
        ViewHelper.setScaleX(mBreathView, 1 - (startScale - startScale * offset));
        ViewHelper.setScaleY(mBreathView, 1 - (startScale - startScale * offset));

        // Same pattern with d as the difference of the two rect centres: d * offset - d gives -d
        // when collapsed and 0 when open. Example: centres 40 px apart at offset 0.25 give -30.
        ViewHelper.setTranslationX(tidyListView, (distRect.exactCenterX() - srcRect.exactCenterX()) * offset
                - (distRect.exactCenterX() - srcRect.exactCenterX()));
        ViewHelper.setTranslationY(tidyListView, (distRect.exactCenterY() - srcRect.exactCenterY()) * offset
                - (distRect.exactCenterY() - srcRect.exactCenterY()));
        // dstScale is 1 once captured, so the list scale equals the offset, like the breath view.
        ViewHelper.setScaleX(tidyListView, 1 - (dstScale - dstScale * offset));
        ViewHelper.setScaleY(tidyListView, 1 - (dstScale - dstScale * offset));
    }

    @Override
    public void setUninstallCount(int count) {
        // Guarded because the text view may not be found yet when the fragment reports a count.
        if (mSlidingContentTextView != null) {
            mSlidingContentTextView.setText(getString(StringRes.uninstall_n_tip, count));
        }
    }

    @Override
    public void onItemShown(final TidyItem item) {
        Logger.info(TAG, "onShow:" + item);
        // Each shown item goes to both adapters so the list and the pager stay in step.
        mTidyAdapter.addItem(item);
        mPagerAdapter.addItem(item);
        // An item that arrives after the tidy has finished is refreshed so it is drawn in the
        // finished style.
        if (tidyFinished) {
            mTidyAdapter.refreshItems();
        }
    }

    /**
     * Marks an item done only when its list exists and is empty; a null or non-empty list leaves
     * the item untouched. The TidyManager update with type 1 is followed by a score refresh so the
     * breath view matches.
     */
    public void markEmptyItem(TidyItem item, List list, String title, int requestCode) {

        if (list != null && list.size() <= 0) {
            item.status = 1;
            item.title = title;
            item.actionText = "";
            item.description = "";
            mTidyManager.updateItem(1, requestCode, item);
            mBreathView.updateScore(mTidyManager.getScore());
        }
    }

    @Override
    public void onAddInfoItem(ScanInfoItem item) {
        // Only checked items enter the import list, the weight total and infoItemList.
        if (item.isChecked()) {
            totalInfoSize += item.weight;
            mImportAdapter.addItem(item);
            infoItemList.add(item);
        }
    }

    @Override
    public void onPerfectPhoneResult(boolean result) {
        // The scanning flag is cleared whether or not the scan succeeded.
        mScanEngine.setScanning(false);
        // The manual perfect-phone item is added only on success, when its config item exists and
        // is enabled.
        if (result) {
            ConfigItem configItem = ConfigHelper.getConfigItem(this, "okey_tidy_manual_perfectphone");
            if (configItem != null) {
                if (configItem.enabled) {
                    TidyItem item = TidyManager.buildItem(context, configItem);
                    mTidyAdapter.addItem(item);
                    mPagerAdapter.addItem(item);
                    if (tidyFinished) {
                        mTidyAdapter.refreshItems();
                    }
                }
            }
        }

    }

    @Override
    public void onTidyItemUpdated(final TidyItem item) {
        Logger.info(TAG, "onTidyItem:" + item);
        mTidyAdapter.addItem(item);
        mPagerAdapter.addItem(item);
        // The score is read again after every update because the item change may alter it.
        mBreathView.updateScore(mTidyManager.getScore());
    }

    protected void refreshItemView(ScanInfoItem item) {
        View v;
        // Rows are tagged with their ScanInfoItem; when no row carries the tag, nothing is
        // redrawn.
        v = importListView.findViewWithTag(item);
        if (v != null) {
            mImportAdapter.refreshView(v, item);
        }
    }

    @Override
    public void onTidyGroupTitle(final String title) {
        Logger.debug(TAG, "onTidyGroup:" + title);
        mProcessTextSwitcher.setText(title);
    }

    @Override
    public void onTidyItemsChanged(final List items) {
        Logger.info(TAG, "onTidyItems:" + items);
        mTidyAdapter.setItems(items);
        mPagerAdapter.setItems(items);
    }

    @Override
    public void onTidyBegin(int type) {
        Logger.info(TAG, "onTidyBegin=" + type);
        // Only type -1 resets the screen and starts the scan; any other type is only logged.
        if (type == -1) {
            mTidyAdapter.clearItems();
            mTidyAdapter.setTidyFinished(false);
            tidyListView.setEnabled(false);
            mBreathView.startBreathing();
            mProcessTextSwitcher.setText(getString(StringRes.tidy_start));
            // The drawer stays hidden during the tidy; refreshUninstalledApps or the finish path
            // brings it back.
            mSlidingDrawer.setVisibility(View.INVISIBLE);

            // 提示预处理
            boolean urlShow = ConfigHelper.getSwitch(context, "okey_tidy_manual_openurl");
            Logger.info(TAG, "urlShow:" + urlShow);
            if (urlShow) {
                Logger.info(TAG, "urlShow");
                TidyPromptManager.getInstance(context.getApplicationContext()).setListener(this).showPrompt(
                        "okey_tidy_manual_openurl");
            }
            // The listener is set before startScan so results reach onAddInfoItem and
            // onPerfectPhoneResult.
            mScanEngine.setResultListener(this);
            mScanEngine.startScan(ApkDataManager.getInstance(getApplicationContext()).getAppList());
        }
    }

    @Override
    public void onTidyedItems(List items) {
        Logger.info(TAG, "onTidyed:" + items);
        mTidyAdapter.setItems(items);
        mPagerAdapter.setItems(items);

    }

    @Override
    public void onTidyEnd(int success) {
        Logger.info(TAG, "onTidyEnd=" + success);
        // Only -2 with no unfinished import completes the screen; showEmptyIfNoItems still runs
        // for every value.
        if (success == -2) {
            // 完成
            if (unfinishedCount <= 0) {
                tidyFinished = true;
                mProcessButton.setVisibility(View.VISIBLE);
                mBreathView.stopBreathing();
                mProcessTextSwitcher.setText("");
                mProcessButton.setText(getString(StringRes.finish));
                mTidyAdapter.setTidyFinished(true);
                mTidyAdapter.refreshAll();
                mTidyAdapter.refreshItems();
                tidyListView.setEnabled(true);
                // With no pages left the pager is hidden; otherwise the sliding layout is set up
                // under the tidy layout.
                if (mPagerAdapter.getItemCount() == 0) {
                    hiddenViewPager();
                } else {
                    showSlidingLayout();
                }
                // TidyEndRunnable runs one second after the finish state is shown.
                tidyListView.postDelayed(new TidyEndRunnable(this), 1000);
            }
        }
        showEmptyIfNoItems();
    }

    /**
     * A positive index moves to the next page, wrapping to the first: with 3 pages, page 2 goes to
     * 0 and page 0 goes to 1. Zero or below removes the item's page, and removing the last
     * remaining page hides the pager.
     */
    private void advanceOrHide(int index, TidyItem item) {
        int count = mPagerAdapter.getItemCount();
        if (index > 0) {

            int tag = mViewPager.getCurrentItem();
            if (tag + 1 == count) {
                tag = 0;

            } else {
                tag += 1;

            }
            mViewPager.setCurrentItem(tag);
        } else {
            if (count == 1) {
                mPagerAdapter.removeItem(item);
                hiddenViewPager();
            } else {
                mPagerAdapter.removeItem(item);
                mPagerIndicator.updateIndicator();
            }
        }
    }

    @Override
    public boolean closeDrawerOnBack() {
        // Toggles the drawer and reports the back press as handled.
        mSlidingDrawer.toggle();
        return true;
    }

    /**
     * An empty uninstalled list hides the drawer; otherwise it is shown, opened if closed, and
     * given the count text. Example: 3 apps give the uninstall_n_tip text with 3.
     */
    public void refreshUninstalledApps() {
        List list = ApkCache.getInstance(getApplicationContext()).getUninstalledApps();
        Logger.info(TAG, "unInstalleds:" + list.size());
        if (list.size() <= 0) {
            mSlidingDrawer.setVisibility(View.INVISIBLE);
        } else {
            mSlidingDrawer.setVisibility(View.VISIBLE);
            if (!mSlidingDrawer.isOpened()) {
                mSlidingDrawer.open();
            }
            mSlidingContentTextView.setText(getString(StringRes.uninstall_n_tip, list.size()));
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed...");
        handleBack();
    }

    private void showEmptyIfNoItems() {
        // Shows the empty view when the tidy list has no items; this method never hides it again.
        if (mTidyAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            tidyListView.setVisibility(View.GONE);
        }
    }

    public void hiddenViewPager() {
        Logger.info(TAG, "hiddenViewPager");
        mTidyLayout.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.GONE);
        isViewPagerHidden = false;
        adjustSlidingLayout();
    }

    private void showSlidingLayout() {
        mTidyLayout.setVisibility(View.INVISIBLE);
        isViewPagerHidden = true;
        adjustSlidingLayout();
    }

    private void handleBack() {
        // A running import blocks leaving with a toast; otherwise an open, visible drawer is
        // closed first, and only then does back leave the screen.
        if (unfinishedCount > 0) {
            ToastUtil.show(TidyShowActivity.this, getString(StringRes.importnofinish));
        } else {
            if (mSlidingDrawer.getVisibility() == View.VISIBLE && mSlidingDrawer.isOpened()) {
                mSlidingDrawer.close();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void adjustSlidingLayout() {

        Logger.info(TAG, "adjustSlidingLayout:" + isSlidingEnabled + ", " + tidyFinished + ", " + isViewPagerHidden);
        // Does nothing unless sliding is enabled and the tidy has finished.
        if (isSlidingEnabled && tidyFinished) {
            if (isViewPagerHidden) {
                int tidyBottom = mTidyLayout.getBottom();
                ((RelativeLayout.LayoutParams) mSlidingDrawer.getLayoutParams()).topMargin = tidyBottom;
            } else {
                ((RelativeLayout.LayoutParams) mSlidingDrawer.getLayoutParams()).topMargin = mHeadView.getBottom()
                        - DensityUtil.dipToPx(this, 4);
            }
            long startTime = System.currentTimeMillis();
            Logger.info(TAG, "startTime:" + startTime);
            // Scrolls the drawer up by its measured height, then AdjustSlidingRunnable runs 200 ms
            // later.
            mSlidingDrawer.scrollTo(0, -mSlidingDrawer.getMeasuredHeight());
            new Handler().postDelayed(new AdjustSlidingRunnable(this), 200);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_process) {
            // The process button acts only once its text is the finish string, which onTidyEnd
            // sets.
            if (getString(StringRes.finish).equals(mProcessButton.getText())) {
                handleBack();
            }
        } else if (id == IdRes.back_btn_goback) {
            handleBack();
        } else if (id == IdRes.sliding_switch_close) {
            mSlidingDrawer.close();
        }

    }

    final void applyPendingItem() {
        if (hasPendingItem && pendingItem != null) {
            // The flag is cleared before the import starts and pendingItem is nulled after, so a
            // second onResume does not start it again.
            hasPendingItem = false;
            mImportTask.startImport(pendingItem, importCallback);
            pendingItem = null;
        }
    }

    final void finishImport() {
        // Progress is forced to 100 when the import ends.
        mBreathView.updateProgress(100);
        List types = new ArrayList();
        ArrayList items = mImportAdapter.getItems();
        Logger.debug(TAG, "reduceIntoCount,infoItems=", items);
        // Collects one type per item, duplicates included, from every import adapter item;
        // ImportFinishRunnable gets the list one second later.
        for (ScanInfoItem item : (ArrayList<ScanInfoItem>) items) {
            // 设置和应用数据不计入
            if (item.getType() != CloudDataType.SETTING.getValue()
                    && item.getType() != CloudDataType.APPDATA.getValue()) {
                types.add(Integer.valueOf(item.getType()));
            }
        }
        Logger.info(TAG, "intoFinish. intoItemsTypes:" + types);
        tidyListView.postDelayed(new ImportFinishRunnable(this, types), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "TidyShowActivity---> onActivityResult() requestCode = " + requestCode
                + " resultCode = " + resultCode + " data = " + data);
        // The item is found by request code; without a matching item or a result Intent nothing is
        // changed.
        TidyItem item = mTidyAdapter.findItemByRequest(requestCode);
        if (item != null && data != null) {

            // This block runs only on RESULT_OK; the count-based branches below run for any result
            // code.
            if (RESULT_OK == resultCode) {
                // 重复照片查看返回
                if (requestCode == 40) {
                    // The photo screen leaves its result in a static list; resetState after
                    // reading clears it for the next visit.
                    List similarList = CheckImgSimilarActivity.photoGroups;
                    if (similarList != null) {
                        item.subItems = similarList;
                    }
                    // A null or empty list marks the item done with the "none" title, updates
                    // TidyManager with type 4 and removes its page.
                    if (similarList == null || similarList.size() == 0) {
                        item.status = 1;
                        item.title = context.getString(StringRes.none)
                                + context.getString(StringRes.photo_similar);
                        item.description = "";
                        item.actionText = "";
                        mTidyManager.updateItem(4, requestCode, item);
                        mBreathView.updateScore(mTidyManager.getScore());
                        advanceOrHide(0, item);
                    }
                    CheckImgSimilarActivity.resetState();
                } else if (requestCode == 41) {// 质量差照片查看返回
                    List uselessList = CheckImgUselessActivity.photoList;
                    if (uselessList != null) {
                        item.subItems = uselessList;
                    }
                    if (uselessList == null || uselessList.size() == 0) {
                        item.status = 1;
                        item.title = context.getString(StringRes.none) + context.getString(StringRes.photo_useless);
                        item.description = "";
                        item.actionText = "";
                        mTidyManager.updateItem(4, requestCode, item);
                        mBreathView.updateScore(mTidyManager.getScore());
                        advanceOrHide(0, item);
                    }
                    CheckImgUselessActivity.resetState();
                } else if (requestCode == 42) {// 截屏照片查看返回
                    List screenshotList = CheckImgScreenShotActivity.callerList;
                    if (screenshotList != null) {
                        item.subItems = screenshotList;
                    }
                    if (screenshotList == null || screenshotList.size() == 0) {
                        item.status = 1;
                        item.title = context.getString(StringRes.none) + context.getString(StringRes.photo_screenshot);
                        item.description = "";
                        item.actionText = "";
                        mTidyManager.updateItem(4, requestCode, item);
                        mBreathView.updateScore(mTidyManager.getScore());
                        advanceOrHide(0, item);
                    }
                    CheckImgScreenShotActivity.resetState();
                } else if (requestCode == 56) {
                    // Request code 56 refreshes the item and removes its page even when nothing
                    // was emptied.
                    mTidyAdapter.refreshItem(item);
                    advanceOrHide(0, item);
                }
            }

            // Missing extras count as 0, which takes the "nothing left" path below.
            int checkCount = data.getIntExtra("itemchosecount", 0);
            int allCount = data.getIntExtra("allcount", 0);
            Logger.debug(TAG, "onActivityResult checkCount:" + checkCount + ", allCount=" + allCount);
            item.checkedCount = checkCount;
            // 短信
            if (requestCode == 221) {
                // Only when no entries were chosen is the item marked done; the title then depends
                // on how many entries exist. Example: allCount 5 and checkCount 0 give
                // has_recognized plus sms, with the to_tidy action shown.
                if (checkCount <= 0) {
                    item.status = 1;
                    if (allCount <= 0) {
                        item.title = context.getString(StringRes.none_sms);
                        item.description = "";
                        item.actionText = "";
                        item.showAction = false;
                    } else {
                        item.title = context.getString(StringRes.has_recognized) + context.getString(StringRes.sms);
                        item.description = context.getString(StringRes.mark_sms_desc_none);
                        item.actionText = context.getString(StringRes.to_tidy);
                        item.showAction = true;
                    }
                    mTidyManager.updateItem(2, requestCode, item);
                    mBreathView.updateScore(mTidyManager.getScore());
                    // checkCount is at most 0 here, so advanceOrHide removes the page instead of
                    // moving forward.
                    advanceOrHide(checkCount, item);
                }
            } else if (requestCode == 211) {
                // 通话记录
                if (checkCount <= 0) {
                    item.status = 1;
                    if (allCount <= 0) {
                        item.title = context.getString(StringRes.none_calllog);
                        item.description = "";
                        item.actionText = "";
                        item.showAction = false;
                    } else {
                        item.title = context.getString(StringRes.has_recognized) + context.getString(StringRes.calllog);
                        item.description = context.getString(StringRes.mark_calllog_desc_none);
                        item.actionText = context.getString(StringRes.to_tidy);
                        item.showAction = true;
                    }
                    mTidyManager.updateItem(2, requestCode, item);
                    mBreathView.updateScore(mTidyManager.getScore());
                    advanceOrHide(checkCount, item);
                }
            } else if (requestCode == 203
                    || requestCode == 204) {
                if (checkCount <= 0) {
                    // Code 203 gets the same-name title and 204 the same-number title; both are
                    // then marked done.
                    if (requestCode == 203) {
                        item.title = context.getString(StringRes.none) + context.getString(StringRes.contact_same_name);
                    } else {
                        item.title = context.getString(StringRes.none)
                                + context.getString(StringRes.contact_same_number);
                    }
                    item.status = 1;
                    item.actionText = "";
                    item.description = "";
                    mTidyManager.updateItem(2, requestCode, item);
                    mBreathView.updateScore(mTidyManager.getScore());
                    advanceOrHide(0, item);
                }
            } else if (requestCode == 13
                    || requestCode == 11
                    || requestCode == 12) {
                List list = null;
                String title = "";
                // Code 11 checks unofficial APKs and 13 upgradable APKs, each with a "none" title.
                if (requestCode == 11) {
                    list = ApkDataManager.getInstance(getApplicationContext()).getUnofficialApks();
                    title = getString(StringRes.none) + getString(StringRes.apk_unofficial);
                } else if (requestCode == 13) {
                    list = ApkDataManager.getInstance(getApplicationContext()).getUpgradableApks();
                    title = getString(StringRes.none) + getString(StringRes.apk_upgradable);
                } else if (requestCode == 12) {
                    list = ApkCache.getInstance(getApplicationContext()).getUninstalledApps();
                    // With uninstalled apps left only the description changes, e.g. 4 apps give
                    // desc_uninstall_app with 4, and markEmptyItem then leaves the item as is.
                    if (list != null && list.size() > 0) {
                        item.description = String.format(context
                                .getString(StringRes.desc_uninstall_app), list.size());
                    } else {
                        title = getString(StringRes.none) + getString(StringRes.apk_uninstall);
                    }
                }
                markEmptyItem(item, list, title, requestCode);
                // The page is removed only when the matching list is empty.
                if (list.size() == 0) {
                    advanceOrHide(0, item);
                }
            }
            // Runs for every matched item with data, so list rows show any field changed above.
            mTidyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void scrollToTopDelayed() {
        // ScrollTopRunnable runs 300 ms later.
        tidyListView.postDelayed(new ScrollTopRunnable(this), 300);
    }

    @Override
    public void onTidyReset() {
        // Clears progress and the collected info items; totalInfoSize is left as it is.
        mBreathView.setProgress(0);
        infoItemList.clear();
    }

    /**
     * Created with the activity and passed to every startImport call from applyPendingItem.
     */
    final ItemListener importCallback = new ImportItemListener(this);

    private void initTidyFromIntent() {
        mTidyManager.addListener(this);
        Intent intent = getIntent();
        mTidyType = intent.getIntExtra("tidyType", 3);
        Logger.info(TAG, "mTidyType=" + mTidyType);
        // Mode 17 sorts the "tidyTypeSet" extra with TypeComparator and tidies those types; mode
        // 16 works from the import summary; any other value tidies that single type.
        if (mTidyType == 17) {
            ArrayList<Integer> typeList = intent.getIntegerArrayListExtra("tidyTypeSet");
            Collections.sort(typeList, new TypeComparator(this));
            tidyListView.setVisibility(View.VISIBLE);
            tidyListView.setAdapter(mTidyAdapter);
            importListView.setVisibility(View.GONE);
            mTidyManager.tidyTypes(typeList);
        } else if (mTidyType == 16) {
            ImportSummary importSummary = HuanjiDataManager.getInstance(this).getImportSummary();
            // Without an import summary there is nothing to show, so the screen closes.
            if (importSummary == null) {
                finish();
            } else {
                // A mismatch shows the import list and creates the ImportTaskRunner with this
                // activity as listener; a match shows the receive-again button instead.
                if (hasImportMismatch(importSummary)) {
                    importListView.setVisibility(View.VISIBLE);
                    tidyListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    importListView.setAdapter(mImportAdapter);
                    mImportTask = new ImportTaskRunner(this, importSummary);
                    mImportTask.setListener(this);
                } else {
                    showReceiverButton();
                }
            }
        } else {
            tidyListView.setVisibility(View.VISIBLE);
            tidyListView.setAdapter(mTidyAdapter);
            mTidyManager.tidyByType(mTidyType);
            importListView.setVisibility(View.GONE);
        }

    }

    private void showReceiverButton() {
        // Hides the progress views and both lists, then inflates the stub, which a ViewStub allows
        // only once.
        mBreathView.setVisibility(View.GONE);
        mProcessTextSwitcher.setVisibility(View.GONE);
        mProcessButton.setVisibility(View.GONE);
        tidyListView.setVisibility(View.GONE);
        importListView.setVisibility(View.GONE);
        ViewStub stub = (ViewStub) findViewById(IdRes.showStub);
        View view = stub.inflate();
        View receiverBtn = view.findViewById(IdRes.btn_re_receiver);
        receiverBtn.setOnClickListener(new ReceiverButtonListener(this));
    }

    private boolean hasImportMismatch(ImportSummary importSummary) {
        // Sums the items of every group and compares the sum with the summary count. Example:
        // count 10 with groups of 4 and 5 gives 9, so true.
        int count = importSummary.getCount();
        List<ImportGroup> groups = importSummary.getGroups();
        int sum = 0;
        for (int i = 0; i < groups.size(); i++) {
            ImportGroup group = groups.get(i);
            List infoList = group.getItems();
            sum += infoList.size();
        }
        Logger.info(TAG, "import sum:" + sum);
        return (count != sum);
    }

    private void initSlidingFragment() {
        if (mSlidingUninstalledAppFragment == null) {
            mSlidingUninstalledAppFragment = new UninstalledAppFragment();
            Bundle args = new Bundle();
            // Passing false for "autoinitdata_key" tells the fragment not to load its data at
            // once.
            args.putBoolean("autoinitdata_key", false);
            mSlidingUninstalledAppFragment.setArguments(args);
            mSlidingUninstalledAppFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(IdRes.sliding_place_older,
                    mSlidingUninstalledAppFragment).commit();

            HuanjiDataManager manager = HuanjiDataManager.getInstance(context);
            mHuanjiDataListener = new HuanjiDataListener(this, manager);
            // The handler is registered only when the fragment is first created, matching the
            // single unregister in onDestroy.
            manager.registerHandler(mHuanjiDataListener);
        }
    }
}
