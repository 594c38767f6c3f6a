/*
 * Shows the user's music files in a list, with an edit mode for deleting or sharing selected
 * tracks, a drop-down "more" menu and a sort dialog that offers time or name order. onCreate reads
 * the media type from the "fm_flag" extra, finds the views, attaches a MusicListAdapter built
 * around the shared data listener and then asks that listener to refresh. The screen switches
 * between the list, the empty placeholder and the edit bar through setEditMode, showEmptyState,
 * showListState and the menu-option methods, which package helpers can reach. It has no
 * recommendation panel, and it releases the adapter in finish.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.MusicListAdapter;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MyMedioMusicActivity extends CXActivity implements View.OnClickListener {

    Button shareButton;

    Button deleteButton;

    private ImageView backButton;

    public CheckBox selectAllBox;

    private TextView titleText;

    private RelativeLayout bottomBar;

    private LinearLayout emptyLayout; // 「空」图案及标签的容器

    private ImageView promptImage;// 菜单内，代表当前状态的提示

    private ListView musicList;

    private ImageView emptyImage; // 没有记录时，背景图片

    private Animation rotateAnimation;

    private TextView emptyText; // 没有记录时，背景标签

    /**
     * Stays -1 when the intent has no extras; otherwise it is read from "fm_flag", and only a
     * value of 2 turns on the adapter's fourth constructor flag.
     */
    private int mediaType = -1;

    private View menuOptions; // "更多"选项

    MusicListAdapter adapter;

    PopupWindow menuPopup;

    LoadingDialog progressDialog;

    Dialog sortDialog;

    /**
     * Built during field initialization with this activity, handed to the MusicListAdapter, and
     * refreshed once at the end of onCreate.
     */
    private final ChAppListener dataListener = new MusicDataListener(this);

    /**
     * Builds the popup on first use and reuses it afterwards. The prompt marker counts both the
     * new items and the other new items, so 2 new plus 1 other gives 3 and shows the marker, while
     * 0 plus 0 hides it.
     */
    private void showMenu(View v) {

        if (menuPopup == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = mLayoutInflater.inflate(LayoutRes.manage_menu, null);

            promptImage = (ImageView)contentView.findViewById(IdRes.prompt);

            int willCopy = 0;
            // A null adapter or data manager counts as zero, which keeps the marker hidden.
            if (adapter != null && adapter.dataManager != null) {
                willCopy = adapter.dataManager.getNewItems().size() + adapter.dataManager.getOtherNewItems().size();
            }

            promptImage.setVisibility(willCopy == 0 ? View.GONE : View.VISIBLE);

            OnClickListener listener = new MusicMenuClickListener(this);

            contentView.findViewById(IdRes.arrange).setVisibility(View.GONE); // 去掉整理文档功能
            contentView.findViewById(IdRes.more_item_record).setOnClickListener(listener);
            contentView.findViewById(IdRes.more_item_seting).setOnClickListener(listener);

            Resources res = getResources();

            // 取得窗口实际宽度，以计算PopupWindow的宽度
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int w = wm.getDefaultDisplay().getWidth();

            Drawable tri = res.getDrawable(DrawableRes.pic_translucent_triangle);
            // Kept in a field because later calls skip this branch but still need the offset.
            triangleHeight = tri.getIntrinsicHeight();
            // Example: a display 720 pixels wide gives (int)(720 * 0.42) = 302 pixels for the
            // popup width.
            int configWidth = (int)(w * 0.42);

            menuPopup = new PopupWindow(contentView, configWidth, LayoutParams.WRAP_CONTENT);
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(null);

            contentView = menuPopup.getContentView();
            contentView.setOnKeyListener(new MusicMenuKeyListener(this));
            contentView.setOnTouchListener(new MusicMenuTouchListener(this, contentView));

        }
        else {
            // 判断是否有新增的可复制数据

            int willCopy = 0;
            if (adapter != null && adapter.dataManager != null) {

                willCopy = adapter.dataManager.getNewItems().size() + adapter.dataManager.getOtherNewItems().size();
            }

            promptImage.setVisibility(willCopy == 0 ? View.GONE : View.VISIBLE);
        }

        // Raises the popup by the triangle's height so that it overlaps the anchor view.
        menuPopup.showAsDropDown(v, 0, -triangleHeight);

        EventTracker.track("page-begin","page","main-menu");
    }

    /**
     * Creates a new dialog on each call with time and name options that share one
     * MusicSortClickListener; each call overwrites the reference in sortDialog.
     */
    final void showSortDialog(View parent) {
        OnClickListener sortListener = new MusicSortClickListener(this);

        View contentView = ((LayoutInflater)context
                .getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutRes.dialog_sort_menu, null);
        TextView time = (TextView)contentView.findViewById(IdRes.time);
        time.setOnClickListener(sortListener);
        time.setText(StringRes.mymedio_time);

        TextView type = (TextView)contentView.findViewById(IdRes.type);
        type.setOnClickListener(sortListener);
        type.setText(StringRes.mymedio_name);

        DialogBuilder builder = new DialogBuilder(this);
        sortDialog = builder.setTitle(StringRes.mymedio_choose_type)
                .setView(contentView)
                .create();
        sortDialog.show();
    }

    /**
     * Leaving edit mode restores the menu button only when the adapter has items, so an empty list
     * stays without one.
     */
    void setEditMode(boolean edit) {

        if (edit) {
            bottomBar.setVisibility(View.VISIBLE);
            menuOptions.setVisibility(View.GONE);
        }
        else {
            if (adapter.getCount() > 0) {
                menuOptions.setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and before onCreate attaches the adapter to musicList.
     */
    private void initViews() {
        backButton = (ImageView)findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView)findViewById(IdRes.head_title_txt);
        titleText.setText(StringRes.mymedio_music);
        musicList = (ListView)findViewById(IdRes.listView);
        menuOptions = findViewById(IdRes.menu_options);
        menuOptions.setOnClickListener(this);
        bottomBar = (RelativeLayout)findViewById(IdRes.del_bottom);

        deleteButton = (Button)findViewById(IdRes.del_btn);
        deleteButton.setOnClickListener(this);

        shareButton = (Button)findViewById(IdRes.share_btn);
        shareButton.setOnClickListener(this);

        selectAllBox = (CheckBox)findViewById(IdRes.ch_cb_all);
        selectAllBox.setOnClickListener(this);

        emptyLayout = (LinearLayout)findViewById(IdRes.ly_recode_y);
        emptyText = (TextView)findViewById(IdRes.ly_recode_text);
        emptyImage = (ImageView)findViewById(IdRes.ly_recode_img);

        rotateAnimation = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
        LinearInterpolator lin = new LinearInterpolator(); // 设置匀速运动
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Swaps the list for the placeholder, fills it with the music image and text, and hides the
     * menu button.
     */
    final void showEmptyState() {
        musicList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        menuOptions.setVisibility(View.GONE);

        emptyImage.setBackgroundResource(DrawableRes.pic_yinyue);
        emptyText.setText(StringRes.no_music);
    }

    // 显示列表状态及控件
    final void showListState() {
        musicList.setVisibility(View.VISIBLE);
        menuOptions.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    final void hideMenuOptions() {
        menuOptions.setVisibility(View.GONE);
    }

    final void showMenuOptions() {
        menuOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Zero until the first showMenu call reads the triangle drawable.
     */
    private int triangleHeight;

    /**
     * Both the back button and the back key end up here, so the adapter is released whenever the
     * screen closes itself; the null check covers a call made before onCreate assigned the
     * adapter.
     */
    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_medio_music);

        // Extras are null when none were passed, which leaves mediaType at -1.
        Bundle bundle = getIntent().getExtras();

        ArrayList<Object> data = new ArrayList<Object>();

        if (bundle != null) {
            mediaType = bundle.getInt("fm_flag");
        }

        initViews(); // 初始化

        // The fourth argument is true only when mediaType is 2; a missing extra (-1) gives false.
        adapter = new MusicListAdapter(getApplication(), data, mediaType,
                2 == mediaType ? true : false, dataListener);
        musicList.setAdapter(adapter);

        // Called last so that the adapter and every view exist before the refresh.
        dataListener.refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the on-screen back button and returns true so that
        // the default handling does not finish the activity first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean shareFiles(Context c, String title, String body, String messagetitle,
            ArrayList<String> paths) {
        // Paths that are missing or are not regular files are skipped. Any exception returns
        // false; true means only that the chooser was started.
        try {

            Intent sharingIntent = null;
            sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            Iterator<String> iterator = paths.iterator();
            File fileIn = null;
            Uri u = null;
            while (iterator.hasNext()) {
                fileIn = new File(iterator.next());
                if (fileIn != null && fileIn.exists() && fileIn.isFile()) {
                    u = Uri.fromFile(fileIn);
                    uris.add(u);
                }
            }

            // Every stream is declared as audio, so the chooser lists apps that accept audio
            // files.
            sharingIntent.setType("audio/*");
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, body);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, messagetitle);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooserIntent = Intent.createChooser(sharingIntent, title);

            c.startActivity(chooserIntent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches by view id. Back leaves edit mode before finishing, and delete and share need at
     * least one selected item or show a no-selection toast instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            if (adapter.isEditMode()) {
                setEditMode(false);
                adapter.exitEditMode();
            }
            else {
                finish();
            }
        } else if (id == IdRes.del_btn) {
            if (adapter.getSelectedItems().size() > 0) {
                // The deletion is handed to deleteHandler as an empty message with what = 0 rather
                // than being run here.
                deleteHandler.sendEmptyMessage(0);
            } else {
                ToastUtil.show(MyMedioMusicActivity.this, StringRes.no_choose);
            }

        } else if (id == IdRes.share_btn) {
            if (adapter.getSelectedItems().size() > 0) {
                // The same music share string is used as the chooser title, the subject and the
                // text.
                shareFiles(context, getString(StringRes.mymedio_share_music),
                        getString(StringRes.mymedio_share_music),
                        getString(StringRes.mymedio_share_music), adapter.getSelectedPaths());
            } else {
                ToastUtil.show(MyMedioMusicActivity.this, StringRes.no_choose);
            }

        } else if (id == IdRes.ch_cb_all) {
            adapter.toggleSelectAll();
        } else if (id == IdRes.menu_options) {
            showMenu(v);

        }

    }

    /**
     * Built with this activity during field initialization; the lint warning about a Handler that
     * holds its outer class is suppressed.
     */
    @SuppressLint("HandlerLeak")
    final Handler deleteHandler = new MusicDeleteHandler(this);
}
