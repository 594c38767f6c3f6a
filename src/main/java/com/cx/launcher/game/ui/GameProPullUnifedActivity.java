/*
 * Entry page on the old phone for extracting game progress, built around GameProPullUnifedView.
 * onCreate shows a loading dialog, wires the back, download-manager and send buttons, creates the
 * transparent animation overlay, records action 8 and dismisses the dialog in the same pass. The
 * view calls startFlyAnimation to fly a copy of an icon to the download-manager icon, and
 * onAppInfoReady to reveal the send button. onResume refreshes the adapter and recomputes the send
 * button from stored records and archive files, and the send button leads to GameSelectActivity.
 */
package com.cx.launcher.game.ui;

import android.content.Context;
import android.content.Intent;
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
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.DownloadTaskActivity;
import com.cx.launcher.data.manager.GameDataManager;
import com.cx.launcher.game.view.GameProPullUnifedListener;
import com.cx.launcher.game.view.GameProPullUnifedView;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.model.AppInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.tools.log.Logger;

import java.io.File;
import java.util.List;

/**
 * <p/>
 * 游戏进度统一版本统一入口
 */
public class GameProPullUnifedActivity extends CXActivity implements View.OnClickListener, GameProPullUnifedListener {
    private GameProPullUnifedView pullView;
    private Context context;

    private ImageView downManagerView;
    private TextView sendButton;
    /**
     * 进度动画浮层
     */
    private ViewGroup overlayLayer;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.launcher_game_pull_unifed_activity);
        context = this;

        // The dialog is shown and dismissed within this same onCreate call.
        showDialog();

        findViewById(IdRes.iv_back).setOnClickListener(this);
        ((TextView) findViewById(IdRes.tv_title)).setText(context.getString(StringRes.launcher_game_file_extract_title));
        downManagerView = (ImageView) findViewById(IdRes.down_manager);
        downManagerView.setVisibility(View.VISIBLE);
        downManagerView.setOnClickListener(this);

        sendButton = (TextView) findViewById(IdRes.send_game_data);
        sendButton.setText(context.getString(StringRes.game_pro_pull_send_new_phone));
        sendButton.setOnClickListener(this);

        pullView = (GameProPullUnifedView) findViewById(IdRes.game_unifed_view);
        pullView.setOnGameProPullUnifedLisener(this);

        // The overlay must exist before the view asks for a fly animation, since cloneToOverlay
        // adds to it.
        overlayLayer = createOverlayLayer();

        LauncherManager.getInstance(context).recordAction(8);

        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pullView.adapter != null) {
            pullView.adapter.notifyDataSetChanged();
        }
        // Runs on every resume, even when the view's adapter is still null.
        updateSendButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pullView.dataManager != null) {
            pullView.dataManager.removeListener(pullView);
            pullView.dataManager.release();
        }
    }

    /**
     * 判断提取之后的进度数据是否完整存放到存储路径中，如果正常存放则需要把“打开发送”按钮显示出来
     */
    private void updateSendButton() {
        // Each record maps to an archive file named package-vVersion.appdata in the archive dir.
        // For example, package "a.b" with versionCode 12 gives "a.b-v12.appdata".
        File appdata = GameDataManager.getArchiveDir(context);
        List<AppInfo> appInfoList = LauncherDataStore.getInstance(context).getAppInfoList();
        if (appInfoList != null && !appInfoList.isEmpty()) {
            for (AppInfo appInfo : appInfoList) {
                File appdataFile = new File(appdata, String.format("%s-v%d.appdata", appInfo.packageName, Integer.valueOf(appInfo.versionCode)));
                // The first record with status 4 whose archive file exists shows the button and
                // returns at once.
                if (appInfo.status == 4 && appdataFile.exists()) {
                    Logger.debug(pageName, pageName + "===打开发送按钮===");
                    sendButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached only when the list has records but none qualifies. With a null or empty list
            // the button's visibility is left as it is.
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 创建动画浮层
     */
    public ViewGroup createOverlayLayer() {
        // Builds a transparent RelativeLayout filling the decor view and adds it last, so copied
        // images fly above the page content.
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
        // The copy matches the source's size and is placed by margins at the source's window
        // coordinates.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(startImageView.getWidth(), startImageView.getHeight());
        imageParams.topMargin = startLocation[1];
        imageParams.leftMargin = startLocation[0];

        ImageView redImageView = new ImageView(context);
        redImageView.setLayoutParams(imageParams);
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
        Logger.debug(pageName, "end x-->" + endLocation[0] + "end y--->" + endLocation[1]);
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
        // Children keep their own interpolators; the shared 500 ms duration applies to scale, both
        // translations and fade together.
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
        // Only ever shows the button here; hiding happens solely in updateSendButton.
        if (appInfo != null && sendButton.getVisibility() == View.GONE) {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog() {
        // The dialog is created lazily once and reused for later shows; tapping outside won't
        // close it.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setShowProgress(true);
            // 点击外围不消失
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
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
        } else if (id == IdRes.send_game_data) {
            // Sending goes through GameSelectActivity, where the games to send are chosen.
            Intent impIntent = new Intent(context, GameSelectActivity.class);
            context.startActivity(impIntent);
        }
    }
}
