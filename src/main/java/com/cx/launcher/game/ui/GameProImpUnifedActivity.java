/*
 * Receives game progress data on the new phone and presents it through GameProImpUnifedView. When
 * opened with entry_from equal to 1, onCreate turns each transferred file of the HuanjiDataManager
 * snapshot into an AppInfo built from its "conf.init" config, saves it in LauncherDataStore and
 * then checks the shortcut. Any other entry disables the view's animation and records action 37
 * instead. The view calls back startFlyAnimation, which flies a copy of an icon across a
 * transparent overlay toward the download-manager icon, and onAppInfoReady, which re-evaluates
 * whether the download icon or the import button is shown. In import mode a
 * ConnectionChangeReceiver with the view as listener is registered in onStart and unregistered in
 * onStop.
 */
package com.cx.launcher.game.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.DeviceInfo;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.util.PathUtils;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.ConfigReader;
import com.cx.huanji.service.ConnectionChangeReceiver;
import com.cx.huanji.ui.DownloadTaskActivity;
import com.cx.launcher.shortcut.ShortcutHelper;
import com.cx.launcher.game.view.GameProImpUnifedListener;
import com.cx.launcher.game.view.GameProImpUnifedView;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.TransferGroup;
import com.cx.module.huanji.model.TransferSnapshot;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏进度统一版接收页面
 */
public class GameProImpUnifedActivity extends CXActivity implements View.OnClickListener, GameProImpUnifedListener {
    private final String TAG = GameProImpUnifedActivity.class.getSimpleName();
    /**
     * Intent extra read once in onCreate; its value decides between import behaviour and plain
     * viewing for both onCreate and onStart.
     */
    public final String entryKey = "entry_from";
    private GameProImpUnifedView progressView;
    private Context context;
    private ImageView downManagerView;
    private TextView importButton;
    /**进度动画浮层*/
    private ViewGroup overlayLayer;
    /**
     * entry_from value that marks the page as opened to import transferred data.
     */
    private final int importMode = 1;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Stays 0 when the extra is missing, which takes the non-import branch.
     */
    private int entryFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.launcher_game_imp_unifed_activity);
        context = this;

        entryFrom = getIntent().getIntExtra(entryKey, 0);

        findViewById(IdRes.iv_back).setOnClickListener(this);
        ((TextView) findViewById(IdRes.tv_title)).setText(context.getString(StringRes.launcher_game_file_save_title));
        downManagerView = (ImageView) findViewById(IdRes.down_manager);
        downManagerView.setVisibility(View.VISIBLE);
        downManagerView.setOnClickListener(this);

        importButton = (TextView) findViewById(IdRes.tv_menu);
        importButton.setText(context.getString(StringRes.game_pro_import_data));
        importButton.setOnClickListener(this);

        progressView = (GameProImpUnifedView) findViewById(IdRes.game_unifed_view);
        progressView.setOnGameProImpUnifedLisener(this);

        // The overlay must exist before the view can request a fly animation, because
        // cloneToOverlay adds its copy to it.
        overlayLayer = createOverlayLayer();

        if (entryFrom == importMode) {
            importDownloadedTasks();
        } else {
            progressView.setEnabledAnimation(false);
            LauncherManager.getInstance(context).recordAction(37);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view registered itself as listener on its own dataManager, so it is removed from
        // there before the manager is released.
        if (progressView.dataManager != null) {
            progressView.dataManager.removeListener(progressView);
            progressView.dataManager.release();
        }
        progressView.setProgressText(context.getString(StringRes.launcher_game_progress_imp));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null adapter means the view has nothing to show yet, so the buttons are only
        // re-evaluated once it exists.
        if (progressView.adapter != null) {
            progressView.adapter.notifyDataSetChanged();
            refreshButtons();
        }
    }

    /** 导入之前的下载任务*/
    private void importDownloadedTasks() {
        // The snapshot supplies the groups of transferred files and the sending device's info.
        TransferSnapshot snapshot = HuanjiDataManager.getInstance(context).getSnapshot();
        List<TransferGroup> groups = snapshot.getGroups();
        DeviceInfo deviceInfo = snapshot.getDeviceInfo();
        for (TransferGroup group : groups) {
            List<TransferFileInfo> files = group.getFiles();
            String path;
            for (TransferFileInfo file : files) {
                path = file.getPath();
                // An empty path ends the walk through this group with break, so later files in the
                // same group are not imported and the next group starts.
                if (!MessageNotifier.isEmpty(path)) {
                    File destFile = new File(path);
                    String json;
                    try {
                        // The config is read from the transferred file under the entry name
                        // "conf.init". Absent fields fall back to the org.json opt defaults: an
                        // empty string, 0, or null for the sourcePaths array.
                        json = ConfigReader.readFileText(destFile, "conf.init");
                        JSONObject object = new JSONObject(json);
                        String packageName = object.optString("packageName");
                        int versionCode = object.optInt("versionCode");
                        String appIconUrl = object.optString("icon_url");
                        String appName = object.optString("app_name");
                        String downloadUrl = object.optString("downloadURL");
                        String versionName = object.optString("versionName");
                        long apkSize = object.optLong("apkSize");
                        String dataMd5 = object.optString("dataMD5");
                        JSONArray sourcePaths = object.optJSONArray("sourcePaths");
                        String mPathsAtData = object.optString("pathsAtData");
                        String mPathsAtSDCard = object.optString("pathsAtSDCard");
                        String description = object.optString("description");

                        AppInfo appInfo = new AppInfo();
                        appInfo.packageName = packageName;
                        appInfo.appName = appName;
                        appInfo.type = 1;
                        appInfo.iconUrl = appIconUrl;
                        appInfo.downloadUrl = downloadUrl;
                        appInfo.versionCode = versionCode;
                        appInfo.versionName = versionName;
                        appInfo.apkSize = apkSize;
                        appInfo.path = path;
                        // sourceType comes from the transfer file's type value, and createTime is
                        // the moment of import.
                        appInfo.sourceType = file.getType().getValue();
                        appInfo.createTime = System.currentTimeMillis();
                        appInfo.dataMd5 = dataMd5;
                        // The device id is the sender's, the same for every file in the snapshot.
                        appInfo.deviceId = deviceInfo.getUuid();
                        appInfo.status = 0;
                        // totalSize is the size of the transferred file itself, separate from the
                        // apkSize read from the config.
                        appInfo.totalSize = file.getSize();
                        appInfo.setSourcePaths(sourcePaths);
                        // Both path fields arrive as single strings and are split into lists by
                        // PathUtils.parsePathList.
                        appInfo.setPathsAtData(PathUtils.parsePathList(mPathsAtData));
                        appInfo.setPathsAtSdCard(PathUtils.parsePathList(mPathsAtSDCard));
                        appInfo.setDescription(description);
                        Logger.debug(TAG, TAG + ":提取文件apkSize     ===" + apkSize);
                        Logger.debug(TAG, TAG + ":提取文件apkName ===" + appName);
                        Logger.debug(TAG, TAG + ":提取文件apkDownloadURL ===" + downloadUrl);
                        Logger.debug(TAG, TAG + ":提取文件versionCode ===" + versionCode);
                        Logger.debug(TAG, TAG + ":提取文件APP包名 packageName  ===" + packageName);
                        Logger.debug(TAG, TAG + ":提取进度文件的存储绝对路径 path  ===" + path);
                        Logger.debug(TAG, TAG + ":提取DATA下进度的路径 mPathsAtData  === " + mPathsAtData);
                        Logger.debug(TAG, TAG + ":提取SD卡下进度的路径 mPathsAtSDCard ===" + mPathsAtSDCard);

                        // Each file is saved on its own; an IOException or JSONException for one
                        // file is printed and the loop goes on with the next.
                        Boolean result = LauncherDataStore.getInstance(context).save(appInfo);
                        Logger.debug(TAG, TAG + "===result===" + result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
        }

        Logger.debug(TAG, TAG + ":接收报告页过来的需要检测快捷方式是否创建==============>>>>>>>>>>>>");
        // Runs once after all groups, whether or not any record was saved.
        ShortcutHelper.checkShortcut(context);
    }

    /**
     * Builds a transparent RelativeLayout that fills the decor view and is added as its last
     * child, so it draws over the page content. The id Integer.MAX_VALUE is set on it.
     */
    public ViewGroup createOverlayLayer() {
        ViewGroup androidContent = (ViewGroup) this.getWindow().getDecorView();
        RelativeLayout overlayLayer = new RelativeLayout(context);
        overlayLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayLayer.setId(Integer.MAX_VALUE);
        overlayLayer.setBackgroundResource(android.R.color.transparent);
        androidContent.addView(overlayLayer);
        return overlayLayer;
    }

    /**
     * 动画所遇图片已浮层的方式覆盖在布局之上
     */
    private ImageView cloneToOverlay(ImageView startImageView, int[] startLocation) {
        // The copy gets the source's size and is placed by margins at the source's window
        // coordinates, which line up with the full-window overlay.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(startImageView.getWidth(), startImageView.getHeight());
        imageParams.topMargin = startLocation[1];
        imageParams.leftMargin = startLocation[0];

        ImageView redImageView = new ImageView(context);
        redImageView.setLayoutParams(imageParams);
        // The bitmap is taken while the drawing cache is enabled, then the cache is turned off
        // again.
        startImageView.setDrawingCacheEnabled(true);
        redImageView.setImageBitmap(Bitmap.createBitmap(startImageView.getDrawingCache()));
        startImageView.setDrawingCacheEnabled(false);
        overlayLayer.addView(redImageView);
        return redImageView;
    }

    /**
     * 开始动画
     */
    @Override
    public void startFlyAnimation(ImageView startImageView) {
        int[] startLocation = new int[2];
        startImageView.getLocationInWindow(startLocation);
        View redImageView = cloneToOverlay(startImageView, startLocation);
        int[] endLocation = new int[2];
        downManagerView.getLocationInWindow(endLocation);
        //计算动画终点位置
        int reX = endLocation[0] - startLocation[0] - (int) (startImageView.getWidth() * 0.3f);
        int reY = endLocation[1] - startLocation[1];
        Logger.debug(TAG, "end x-->" + endLocation[0] + "end y--->" + endLocation[1]);
        // X moves at a steady speed while Y accelerates, so together the copy follows a curved
        // path rather than a straight line.
        TranslateAnimation translateAnimX = new TranslateAnimation(0f, reX, 0f, 0f);
        translateAnimX.setInterpolator(new LinearInterpolator()); //全程都保持相同的速度
        translateAnimX.setRepeatCount(0);//设置循环
        translateAnimX.setFillAfter(true);
        TranslateAnimation translateAnimY = new TranslateAnimation(0f, 0f, 0f, reY);
        translateAnimY.setInterpolator(new AccelerateInterpolator()); //加速器
        translateAnimY.setRepeatCount(0);//设置循环
        translateAnimY.setFillAfter(true);
        //缩放动画
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setRepeatCount(0);
        scaleAnim.setFillAfter(true);
        //alpha透明度动画
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.1f);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setRepeatCount(0);
        alphaAnim.setFillAfter(true);
        // AnimationSet(false) lets each child keep its own interpolator, while setDuration gives
        // all four children the same 500 ms.
        AnimationSet translateAndScaleAnim = new AnimationSet(false);
        translateAndScaleAnim.setFillAfter(false);
        translateAndScaleAnim.addAnimation(scaleAnim);
        translateAndScaleAnim.addAnimation(translateAnimY);
        translateAndScaleAnim.addAnimation(translateAnimX);
        translateAndScaleAnim.addAnimation(alphaAnim);
        translateAndScaleAnim.setDuration(500);
        redImageView.startAnimation(translateAndScaleAnim);
        translateAndScaleAnim.setAnimationListener(new FlyAnimationListener(this, redImageView));
    }

    @Override
    public void onAppInfoReady(AppInfo appInfo) {
        // A null AppInfo leaves the buttons unchanged.
        if (appInfo != null) {
            refreshButtons();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.down_manager) {
            Intent downloadIntent = new Intent(this, DownloadTaskActivity.class);
            startActivity(downloadIntent);
        } else if (id == IdRes.tv_menu) {
            // The import button opens GameRestoreActivity, which lists the data that can be
            // restored.
            Intent impIntent = new Intent(context, GameRestoreActivity.class);
            startActivity(impIntent);
        }
    }

    /**
     * Shows the import button and hides the download icon when any pending task's path points to
     * an existing file. A null or empty task list does the reverse. Example: two tasks whose files
     * are both missing change nothing, so the previous visibility stays.
     */
    private void refreshButtons() {
        List<AppInfo> taskList = LauncherDataStore.getInstance(context).getPendingTasks();
        if (taskList != null && !taskList.isEmpty()) {
            File f;
            for (AppInfo task : taskList) {
                if (!MessageNotifier.isEmpty(task.path)) {
                    f = new File(task.path);
                    if (f.exists()) {
                        downManagerView.setVisibility(View.GONE);
                        importButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            downManagerView.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (entryFrom == importMode) {
            // Only registered in import mode; the receiver is created once and reused across later
            // start/stop cycles.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionChangeReceiver();
            }
            registerReceiver(connectionReceiver, filter);
            // The view becomes the receiver's listener after registration.
            connectionReceiver.setListener(progressView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // connectionReceiver is only ever created in import mode, so other entries skip
        // unregistering.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }
}
