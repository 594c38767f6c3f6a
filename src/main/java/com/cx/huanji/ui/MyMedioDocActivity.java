/*
 * Shows the user's documents in a grid, with an edit mode for deleting or sharing selected files,
 * a drop-down "more" menu, a sort dialog and a recommendation panel under the list. onCreate reads
 * the media type from the "fm_flag" extra, finds the views, attaches a DocListAdapter built around
 * the shared data listener and a RecommendAdapter, and then asks that listener to refresh. The
 * screen switches between the grid, the empty placeholder and the edit bar through setEditMode,
 * showEmptyState, showListState and the menu-option methods. These methods are package-private, so
 * the helper classes in this package can reach them. Entering edit mode hides the menu button and
 * the recommendation panel and shows the bottom bar with the delete, share and select-all
 * controls.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cx.huanji.ui.adapter.DocListAdapter;
import com.cx.huanji.ui.adapter.DocRecommendCallback;
import com.cx.huanji.ui.adapter.RecommendAdapter;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MyMedioDocActivity extends CXActivity implements View.OnClickListener,
        DocRecommendCallback {

    Button shareButton;

    Button deleteButton;

    private ImageView backButton;

    public CheckBox selectAllBox;

    private TextView titleText;

    private View recommendLayout;

    private GridView recommendGrid;

    private RelativeLayout bottomBar;

    private LinearLayout emptyLayout; // 「空」图案及标签的容器

    private ImageView promptImage;// 菜单内，代表当前状态的提示

    private GridView docGrid;

    private ImageView emptyImage; // 没有记录时，背景图片

    private Animation rotateAnimation;

    private TextView emptyText; // 没有记录时，背景标签

    /**
     * Stays -1 when the launching intent has no extras; otherwise onCreate reads it from
     * "fm_flag", and only a value of 2 turns on the adapter's fourth constructor flag.
     */
    private int mediaType = -1;

    private View menuOptions; // "更多"选项

    /**
     * Set only by the close button and never cleared here; setEditMode(false) checks it before
     * showing the recommendation panel again.
     */
    private boolean recommendClosed; // 是否手动关闭了软件"推荐反馈"窗口

    DocListAdapter adapter;

    RecommendAdapter recommendAdapter;

    PopupWindow menuPopup;

    LoadingDialog progressDialog;

    Dialog sortDialog;

    /**
     * Built during field initialization with a reference to this activity, handed to the
     * DocListAdapter in onCreate, and refreshed once at the end of onCreate.
     */
    private final ChAppListener dataListener = new DocDataListener(this);

    /**
     * Builds the popup menu on first use and reuses it afterwards. On every call it updates the
     * prompt marker, which is visible only when the adapter's data manager reports at least one
     * new item, and then drops the popup below the anchor.
     */
    private void showMenu(View v) {
        if (menuPopup == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = mLayoutInflater.inflate(LayoutRes.manage_menu, null);

            promptImage = (ImageView)contentView.findViewById(IdRes.prompt);

            // A null adapter or data manager counts as zero new items, so the prompt marker stays
            // hidden.
            int willCopy = 0;
            if (adapter != null && adapter.dataManager != null) {
                willCopy = adapter.dataManager.getNewItems().size();
            }
            promptImage.setVisibility(willCopy == 0 ? View.GONE : View.VISIBLE);

            OnClickListener listener = new DocMenuClickListener(this);

            contentView.findViewById(IdRes.arrange).setVisibility(View.GONE); // 去掉整理文档功能

            contentView.findViewById(IdRes.more_item_record).setOnClickListener(listener);
            contentView.findViewById(IdRes.more_item_seting).setOnClickListener(listener);

            Resources res = getResources();

            // 取得窗口实际宽度，以计算PopupWindow的宽度
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int w = wm.getDefaultDisplay().getWidth();

            Drawable tri = res.getDrawable(DrawableRes.pic_translucent_triangle);
            // Kept in a field because later calls skip this branch but still need the height for
            // the drop-down offset.
            triangleHeight = tri.getIntrinsicHeight();
            // Example: on a display 1080 pixels wide the popup is (int)(1080 * 0.42) = 453 pixels
            // wide, and its height follows its content.
            int configWidth = (int)(w * 0.42);

            menuPopup = new PopupWindow(contentView, configWidth, LayoutParams.WRAP_CONTENT);
            // The popup is focusable so that its content view can receive the key events handled
            // by the key listener attached below.
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(null);

            contentView = menuPopup.getContentView();
            contentView.setOnKeyListener(new DocMenuKeyListener(this));
            contentView.setOnTouchListener(new DocMenuTouchListener(this, contentView));

        }
        else {
            // 判断是否有新增的可复制数据
            int willCopy = 0;
            if (adapter != null && adapter.dataManager != null) {
                willCopy = adapter.dataManager.getNewItems().size();
            }
            promptImage.setVisibility(willCopy == 0 ? View.GONE : View.VISIBLE);
        }

        // The negative vertical offset raises the popup by the triangle image's height; for
        // example, a 20-pixel triangle shifts it up 20 pixels so that it overlaps the anchor.
        menuPopup.showAsDropDown(v, 0, -triangleHeight);

        // Recorded on every opening, not only when the popup is first built.
        EventTracker.track("page-begin","page","main-menu");
    }

    /**
     * Creates a new dialog on each call with two choices, time and size, both handled by one
     * DocSortClickListener; sortDialog always holds the dialog shown most recently.
     */
    final void showSortDialog(View parent) {
        OnClickListener listener = new DocSortClickListener(this);

        View contentView = ((LayoutInflater)context
                .getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutRes.dialog_sort_menu, null);
        TextView time = (TextView)contentView.findViewById(IdRes.time);
        time.setOnClickListener(listener);
        time.setText(StringRes.mymedio_time);

        TextView type = (TextView)contentView.findViewById(IdRes.type);
        type.setOnClickListener(listener);
        type.setText(StringRes.mymedio_size);

        DialogBuilder builder = new DialogBuilder(this);
        sortDialog = builder.setTitle(StringRes.mymedio_choose_type)
                .setView(contentView).create();
        sortDialog.show();
    }

    /**
     * Entering edit mode always hides the menu button and the panel. Leaving it restores the menu
     * button only if the adapter has items, and restores the panel only if it was not closed by
     * hand and has recommendations.
     */
    void setEditMode(boolean edit) {

        if (edit) {
            bottomBar.setVisibility(View.VISIBLE);
            menuOptions.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
        }
        else {
            if (adapter.getCount() > 0) {
                menuOptions.setVisibility(View.VISIBLE);
            }
            bottomBar.setVisibility(View.GONE);

            // 如果有推荐列表，则显示它
            if (!recommendClosed && recommendAdapter.getCount() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after setContentView and before the adapters are created, because onCreate attaches
     * them to the grids found here.
     */
    private void initViews() {
        backButton = (ImageView)findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView)findViewById(IdRes.head_title_txt);
        titleText.setText(StringRes.mymedio_doc);

        docGrid = (GridView)findViewById(IdRes.gridView);
        menuOptions = findViewById(IdRes.menu_options);
        menuOptions.setOnClickListener(this);

        bottomBar = (RelativeLayout)findViewById(IdRes.del_bottom);

        /***** 加载推荐反馈部分 *****/
        recommendLayout = findViewById(IdRes.recommendLayout);
        recommendGrid = (GridView)findViewById(IdRes.recommendAppList);
        findViewById(IdRes.closeBtn).setOnClickListener(this);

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
     * Swaps the grid for the placeholder, fills it with the document image and text, and hides the
     * menu button because there is nothing to manage.
     */
    final void showEmptyState() {
        docGrid.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        menuOptions.setVisibility(View.GONE);

        emptyImage.setBackgroundResource(DrawableRes.pic_wendang);
        emptyText.setText(StringRes.no_doc);
    }

    // 显示列表状态及控件
    final void showListState() {
        docGrid.setVisibility(View.VISIBLE);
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
     * Declared by DocRecommendCallback; it shows the panel whenever the recommendation adapter has
     * at least one entry, and recommendClosed is not consulted here.
     */
    @Override
    public void showRecommend() {
        // 如果有推荐列表，则显示它
        if (recommendAdapter.getCount() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zero until the first showMenu call reads the triangle drawable's height.
     */
    private int triangleHeight;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mediodoc);

        // Extras are null when the activity is started without any, which leaves mediaType at -1.
        Bundle b = getIntent().getExtras();

        ArrayList<Object> data = new ArrayList<Object>();

        if (b != null) {
            mediaType = b.getInt("fm_flag");
        }

        initViews(); // 初始化

        // The fourth argument is true only for mediaType 2; for example, fm_flag 2 gives true, and
        // a missing extra (-1) gives false.
        adapter = new DocListAdapter(getApplication(), data, mediaType,
                2 == mediaType ? true : false, dataListener);
        docGrid.setAdapter(adapter);

        // The activity is passed twice: once as the Context and once as its DocRecommendCallback.
        recommendAdapter = new RecommendAdapter(this, this);
        recommendGrid.setAdapter(recommendAdapter);

        // Called last so that both adapters and every view exist before the listener is asked to
        // refresh.
        dataListener.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the recommendation grid each time the activity returns to the foreground.
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * 分享选中的文件，调用系统发送界面
     */
    public boolean shareFiles(Context c, String title, String body, String messagetitle,
            ArrayList<String> paths) {
        // Paths that do not name an existing regular file are skipped, so the chooser may receive
        // fewer streams than were selected, or none at all. Any exception while building or
        // starting the intent returns false; true means only that the chooser was started.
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

            // The wildcard type lets any app that accepts multiple files of any kind appear in the
            // chooser.
            sharingIntent.setType("*/*");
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
     * Dispatches by view id. Back leaves edit mode first and finishes only when not editing.
     * Delete and share need at least one selected item and otherwise show a no-selection toast.
     * Close hides the recommendation panel and records that it was closed by hand.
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
                // than being run inline.
                deleteHandler.sendEmptyMessage(0);
            } else {
                ToastUtil.show(MyMedioDocActivity.this, StringRes.no_choose);
            }

        } else if (id == IdRes.share_btn) {
            if (adapter.getSelectedItems().size() > 0) {
                // The same share string is used as the chooser title, the subject and the text.
                shareFiles(context, getString(StringRes.mymedio_share_doc),
                        getString(StringRes.mymedio_share_doc),
                        getString(StringRes.mymedio_share_doc), adapter.getSelectedPaths());
            } else {
                ToastUtil.show(MyMedioDocActivity.this, StringRes.no_choose);
            }

        } else if (id == IdRes.ch_cb_all) {
            adapter.toggleSelectAll();
        } else if (id == IdRes.menu_options) {
            showMenu(v);

        } else if (id == IdRes.closeBtn) {
            recommendLayout.setVisibility(View.GONE);
            recommendClosed = true;
        }

    }

    /**
     * Created with this activity during field initialization; the lint warning about a Handler
     * that holds its outer class is suppressed.
     */
    @SuppressLint("HandlerLeak")
    final Handler deleteHandler = new DocDeleteHandler(this);

    @Override
    protected void onDestroy() {
        // Releases the adapter before the base class tears down, which relies on onCreate having
        // created it.
        adapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the on-screen back button, so both leave edit mode
        // first; returning true stops the default handling from finishing the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
