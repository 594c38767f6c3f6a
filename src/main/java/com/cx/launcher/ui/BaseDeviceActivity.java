/*
 * Shows one old device's saved items as a paged grid, leaving the item list, layout and click
 * handling to subclasses. onCreate builds the subclass's content view, registers a package-change
 * receiver, reads the Device from the intent, loads items and registers with the shared
 * LauncherManager. Only then does initViews wire the ScrollLayout, PageAdapter and header, because
 * both need oldPhone and pageItems. ScrollLayout reports page, edit-mode and finish events back
 * through the listener interfaces, and these keep the page dots and the back button in step.
 * onResume picks a wallpaper and onDestroy undoes the registrations.
 */
package com.cx.launcher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cx.base.CXActivity;
import com.cx.huanji.AnimRes;
import com.cx.huanji.IdRes;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.StringRes;
import com.cx.huanji.transfer.SettingTransfer;
import com.cx.launcher.ui.widget.DeviceHeadView;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.model.LauncherItem;
import com.cx.module.launcher.util.DeviceNameResolver;
import com.cx.module.quest.adapter.PageAdapter;
import com.cx.module.quest.widget.OnAddPageListener;
import com.cx.module.quest.widget.OnEditModeListener;
import com.cx.module.quest.widget.OnFinishListener;
import com.cx.module.quest.widget.OnPageChangedListener;
import com.cx.module.quest.widget.PagePointView;
import com.cx.module.quest.widget.ScrollLayout;
import com.cx.tools.util.MessageNotifier;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BaseDeviceActivity extends CXActivity implements
        View.OnClickListener, LauncherCallback, OnPageChangedListener, OnAddPageListener, OnEditModeListener,OnFinishListener {
    protected Context activityContext;
    protected View rootView = null;

    protected ImageView backOldPhoneButton;

    protected ScrollLayout scrollLayout;

    protected PagePointView pagePointView;

    protected LauncherManager launcherManager;

    protected SettingTransfer wallpaperHelper;

    /**
     * Moved only by onAddPage in this class; onPageChanged updates the dots but leaves this value
     * alone.
     */
    protected int currentPage;

    protected Device oldPhone;

    /**
     * Replaced in onCreate by the list from loadItems() before initViews passes it to the
     * PageAdapter.
     */
    protected ArrayList pageItems = new ArrayList();

    /**
     * Taken from the "oneOldphonePosition" extra and handed to the PageAdapter; it is -1 when the
     * extra is absent.
     */
    protected int oldPhonePosition;

    protected String deviceTag;

    protected PageAdapter pageAdapter;

    protected BroadcastReceiver packageReceiver;

    public ArrayList deviceItems = null;
    /**
     * Only ever cleared here, in onDestroy.
     */
    SoftReference cachedBitmap;

    /**
     * Looked up on the activity window rather than on rootView; onResume paints the cached
     * wallpaper onto it.
     */
    View pageBackground;


    protected abstract ArrayList loadItems();

    protected abstract View createContentView();

    protected abstract void handleClick(View view);

    private void initViews() {
        this.scrollLayout = ((ScrollLayout) this.rootView.findViewById(IdRes.container));
        this.pagePointView = ((PagePointView) this.rootView.findViewById(IdRes.page_point_view));
        this.backOldPhoneButton = ((ImageView) this.rootView.findViewById(IdRes.back_old_phone));
        this.backOldPhoneButton.setOnClickListener(this);

        // This works only because onCreate has already made rootView the content view.
        this.pageBackground = this.findViewById(IdRes.rl_old_page_bg);

        this.rootView.findViewById(IdRes.ll_system).setOnClickListener(this);
        this.rootView.findViewById(IdRes.ll_contacts).setOnClickListener(this);
        this.rootView.findViewById(IdRes.ll_sms).setOnClickListener(this);
        this.rootView.findViewById(IdRes.ll_call_log).setOnClickListener(this);

        // Must run after onCreate has replaced pageItems; built earlier, the adapter would hold
        // the empty placeholder list.
        this.pageAdapter = new PageAdapter(this, this.pageItems, this.oldPhonePosition, this.scrollLayout, false);

        this.scrollLayout.setOnAddPage(this);
        this.scrollLayout.setOnPageChangedListener(this);
        this.scrollLayout.setOnEditModeListener(this);
        this.scrollLayout.setFinshListener(this);
        this.scrollLayout.setSaAdapter(this.pageAdapter);

        // Fixes a 4 x 4 grid per page, set together with the head view before initLayout() lays
        // out the pages.
        this.scrollLayout.setColCount(4);
        this.scrollLayout.setRowCount(4);

        // Pick the header title: device name, then model, then owner name
        DeviceHeadView headView = new DeviceHeadView(this);
        // This branch runs when the name and model are both empty and the owner is missing or
        // has an empty name.
        if ((MessageNotifier.isEmpty(this.oldPhone.deviceName)) && (MessageNotifier.isEmpty(this.oldPhone.model)) && (this.oldPhone.owner == null || MessageNotifier.isEmpty(this.oldPhone.owner.getName()))) {
            // Only the type "huanji" gets the old-version label; any other type is appended, so
            // type "ios" shows "<unknown label>-ios".
            if ((!MessageNotifier.isEmpty(this.oldPhone.type)) && (this.oldPhone.type.equals("huanji"))) {
                headView.setDeviceName(this.context.getString(StringRes.launcher_old_version_data));
            } else {
                headView.setDeviceName(this.context.getString(StringRes.launcher_unkonw_device) + "-" + this.oldPhone.type);
            }
        } else if (!MessageNotifier.isEmpty(this.oldPhone.deviceName)) {
            headView.setDeviceName(this.oldPhone.deviceName);
        } else if (!MessageNotifier.isEmpty(this.oldPhone.model)) {
            // Model and manufacturer are joined with a space, so "M1" and "Acme" show as "M1
            // Acme".
            headView.setDeviceName(this.oldPhone.model + " " + this.oldPhone.manufacturer);
        } else if (this.oldPhone.owner != null) {
            headView.setDeviceName(this.oldPhone.owner.getName());
        }


        this.scrollLayout.setHeadView(headView);

        this.scrollLayout.initLayout();
        // The dots start on page 0, with the page count that initLayout produced.
        this.pagePointView.setPageCount(this.scrollLayout.getPageCount(), 0);

    }

    /**
     * The "package" data scheme is required because these broadcasts carry package: URIs; without
     * it the filter matches none of the three actions.
     */
    private void registerPackageReceiver() {
        this.packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(this.packageReceiver, filter);
    }

    /**
     * The null check covers the case where onCreate never reached registerPackageReceiver.
     */
    private void unregisterPackageReceiver() {
        if (this.packageReceiver != null)
            unregisterReceiver(this.packageReceiver);
    }

    /**
     * When a page is added, the dot count grows from its own current value and the count argument
     * is ignored, so 3 dots on page 1 become 4 dots on page 2. When a page is removed, currentPage
     * goes down by one and the passed count is used.
     */
    @Override
    public void onAddPage(int count, boolean isAdd) {
        if (!isAdd) {
            this.currentPage -= 1;
            this.pagePointView.setPageCount(count, this.currentPage);
        } else {
            this.currentPage += 1;
            this.pagePointView.setPageCount(this.pagePointView.getPageCount() + 1, this.currentPage);
        }
    }

    public void onItemLoaded(LauncherItem item) {

    }

    @Override
    public void onEditMode(boolean mode) {
        if (this.pageAdapter != null)
            this.pageAdapter.setEditMode(mode);
    }

    @Override
    public void onPageChanged(int oldPage, int newPage) {
        this.pagePointView.setCurrentPage(newPage);
        // The back button shows only on the first page. The visibility checks make sure the in and
        // out animations play only when the state really changes, so repeated page-0 events replay
        // nothing.
        if (newPage == 0) {
            if (this.backOldPhoneButton.getVisibility() != View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(this.context,AnimRes.push_up_in);
                this.backOldPhoneButton.startAnimation(anim);
                this.backOldPhoneButton.setVisibility(View.VISIBLE);
            }
        } else if (this.backOldPhoneButton.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this.context,AnimRes.push_up_out);
            this.backOldPhoneButton.startAnimation(anim);
            this.backOldPhoneButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onFinish() {
        this.finish();
        overridePendingTransition(AnimRes.in_fromleft, AnimRes.out_fromright);
    }


    /**
     * A first Back press leaves edit mode; only a press outside edit mode closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.scrollLayout.isEditMode())
            this.scrollLayout.setEditMode(false);
        else
            super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.rootView = createContentView();
        setContentView(this.rootView);


        this.activityContext = this;

        registerPackageReceiver();

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding a Device under "oneOldphone"; initViews
        // and onResume dereference oldPhone without a null check.
        this.oldPhone = ((Device) bundle.getSerializable("oneOldphone"));
        this.deviceTag = DeviceNameResolver.resolve(this, this.oldPhone);
        this.oldPhonePosition = getIntent().getIntExtra("oneOldphonePosition", -1);


        // Runs after oldPhone and deviceTag are set, so subclasses can use both inside
        // loadItems().
        this.pageItems = loadItems();

        this.wallpaperHelper = new SettingTransfer(this.context);

        if (this.launcherManager == null) {
            this.launcherManager = LauncherManager.getInstance(this.activityContext);
        }
        // The callback is added before setDevice, so it is already in place when the manager
        // receives the device.
        this.launcherManager.addCallback(this);
        this.launcherManager.setDevice(this.oldPhone);


        initViews();
    }

    @Override
    protected void onDestroy() {
        unregisterPackageReceiver();
        if (this.cachedBitmap != null) {
            this.cachedBitmap = null;
        }
        super.onDestroy();
        // The manager is released only after this activity has removed itself as a callback.
        if (this.launcherManager != null) {
            this.launcherManager.removeCallback(this);
            this.launcherManager.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wallpaper choice goes in order: the device's own wallpaper file, loaded in the
        // background. If there is none and the application-wide cached bitmap is missing, the
        // default wallpaper is loaded in the background. Otherwise the cached bitmap is applied at
        // once and the cover view is shown.
        File wallpaperPath = SettingTransfer.getWallpaperFile(this.context, this.oldPhone.folderName);
        if (wallpaperPath != null) {
            WallpaperLoadTask loadTask = new WallpaperLoadTask(this, wallpaperPath);
            loadTask.execute(new Void[]{null});
        } else if ((MyApplication.instanceRef == null) || (MyApplication.instanceRef.get() == null)) {
            DefaultWallpaperTask defaultTask = new DefaultWallpaperTask(this);
            defaultTask.execute(new Void[]{null});
        } else {
            Bitmap bitmap = (Bitmap) MyApplication.instanceRef.get();
            if (bitmap != null) {
                this.findViewById(IdRes.wallpage_cover).setVisibility(View.VISIBLE);
                this.pageBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

}
