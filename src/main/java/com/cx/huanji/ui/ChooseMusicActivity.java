/*
 * Lists songs through MusicAdapter in one of two modes read from the "fm_flag" extra. Mode 1 is a
 * preview and manage view with a delete select mode and a per-item menu. Mode 2 is a picker that
 * returns the chosen keys to its caller. onCreate reads the extras, restores keys chosen earlier
 * in mode 2, and builds the folder path from the "device" extra. It then creates the adapter with
 * selectCallback and calls onLoadStarted. The rename, detail and item menu dialogs use listener
 * objects that hold this activity, and the delete confirm goes through the handler as message 0.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.util.FileFormatter;
import com.cx.huanji.util.StringUtils;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.MusicAdapter;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilderBase;
import com.cx.module.data.model.Song;
import com.cx.module.launcher.util.PathUtil;
import com.cx.module.launcher.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 多媒体选择界面
 */
public class ChooseMusicActivity extends CXActivity implements View.OnClickListener {

    private RelativeLayout mainLayout;
    private ListView listView;
    private View bottomInfoView;
    TextView selectInfoText;
    CheckBox selectAllBox;
    CheckBox deleteSelectAllBox;
    Button confirmButton;
    Button deleteConfirmButton;
    private TextView emptyText;
    private LinearLayout emptyLayout;
    private ImageView backButton;
    private ImageView emptyImage;
    ImageView deleteButton;
    private TextView titleText;
    private ImageView loadingImage;

    private Animation rotateAnimation;

    private View bottomSelectLayout;

    MusicAdapter musicAdapter;

    /**
     * Stays -1 when there are no extras. Then no mode-specific branch in initViews, showEmptyView
     * or showListView applies.
     */
    int fmFlag = -1;
    /**
     * Picks the music folder in onCreate, and stays null when no "device" extra is given.
     */
    private String deviceName = null;

    /**
     * Passed to the adapter, which reports loading and selection changes through it.
     */
    private final ChAppListener selectCallback = new MusicSelectListener(this);

    /**
     * Reads fmFlag, so it must run after onCreate has parsed the extras.
     */
    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(IdRes.mMainLayout);
        listView = (ListView) findViewById(IdRes.listView);

        deleteButton = (ImageView) findViewById(IdRes.pager_del);
        deleteButton.setOnClickListener(this);

        bottomInfoView = findViewById(IdRes.ch_bottom_info_ll);
        selectInfoText = (TextView) bottomInfoView
                .findViewById(IdRes.ch_tv_info);
        confirmButton = (Button) bottomInfoView
                .findViewById(IdRes.ch_btn_confirm);
        confirmButton.setOnClickListener(this);
        selectAllBox = (CheckBox) bottomInfoView.findViewById(IdRes.ch_cb_all);
        selectAllBox.setOnClickListener(this);

        bottomSelectLayout = findViewById(IdRes.ch_bottom_info_rl);
        deleteConfirmButton = (Button) bottomSelectLayout
                .findViewById(IdRes.ch_btn_confirm2);
        deleteConfirmButton.setOnClickListener(this);
        deleteSelectAllBox = (CheckBox) bottomSelectLayout
                .findViewById(IdRes.ch_cb_all2);
        deleteSelectAllBox.setOnClickListener(this);

        emptyLayout = (LinearLayout) findViewById(IdRes.ly_recode_y);
        emptyText = (TextView) findViewById(IdRes.ly_recode_text);
        emptyImage = (ImageView) findViewById(IdRes.ly_recode_img);

        backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(IdRes.head_title_txt);

        if (fmFlag == 1) {
            titleText.setText(StringRes.option_music_preview);
        } else if (fmFlag == 2) {

            titleText.setText(StringRes.option_music);
            // In mode 2 the confirm label is the choose_sure string formatted with an empty
            // argument, and the info line starts as "no music chosen".
            confirmButton.setText(getString(StringRes.choose_sure,""));
            selectInfoText.setText(getString(StringRes.music_no_choose));
        }
        loadingImage = (ImageView) findViewById(IdRes.file_item_loading);
        loadingImage.setVisibility(View.GONE);
        rotateAnimation = AnimationUtils.loadAnimation(this,
                AnimRes.disvover_rotate);
        // A linear interpolator keeps the spinner rotating at a steady speed.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * Stops playback and redraws the list before the rename dialog opens.
     */
    final void showRenameDialog(Context context, final Song song) {
        musicAdapter.stop();
        musicAdapter.notifyDataSetChanged();
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(LayoutRes.dialog_mode_rename,
                null);
        final EditText editText = (EditText) dialogView
                .findViewById(IdRes.et_content);

        final String name = song.getName();

        // Splits off the extension at the last dot. "song.mp3" gives title "song" and ext ".mp3".
        // "a.b.mp3" gives title "a.b". ".mp3" has its dot at 0, so the whole name is the title and
        // ext is empty.
        int pos = name.lastIndexOf(".");
        final String title = pos > 0 ? name.substring(0, pos) : name;
        final String ext = pos > 0 ? name.substring(pos) : "";
        editText.setText(title);
        if (!StringUtils.isEmpty(title)) {
            // Puts the cursor after the title, so typing extends the name.
            editText.setSelection(title.length());
        }

        final DialogBuilderBase dialog = new DialogBuilder(context)
                .setTitle("重命名")
                .setView(dialogView)
                .setPositiveButton(StringRes.confirm,
                        new RenameConfirmListener(this, editText, context, title, ext, song))
                .setNegativeButton(StringRes.cancel, new RenameCancelListener(this))
                .create();
        // The dismiss listener runs however the dialog closes, whether by confirm, cancel or back.
        dialog.setOnDismissListener(new RenameDismissListener(this));
        dialog.show();

    }

    final void showItemMenu(View view) {
        // The Song travels in the row view's tag under the img_start key. A view without it gets
        // no menu.
        final Song media = (Song) view.getTag(IdRes.img_start);
        if (media == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = inflater.inflate(LayoutRes.dialog_mode_menu, null);

        TextView openView = (TextView) menuView.findViewById(IdRes.tv_open);
        // The first entry reads play or stop, depending on whether this file path is the one
        // playing.
        if (!musicAdapter.isPlaying(media.filePath)) {
            openView.setText(StringRes.media_paly);
        } else {
            openView.setText(StringRes.media_stop);
        }

        final DialogBuilderBase dialog = new DialogBuilder(ChooseMusicActivity.this)
                .setTitle(StringRes.dialog_title_tips)
                .setView(menuView).create();
        // One listener serves all six entries. It holds the dialog, the row view and the song so
        // it can act and then dismiss.
        ItemMenuListener clickListener = new ItemMenuListener(this,dialog,view,media);

        menuView.findViewById(IdRes.tv_setRing).setVisibility(View.VISIBLE);
        menuView.findViewById(IdRes.tv_setRingLine).setVisibility(View.VISIBLE);
        menuView.findViewById(IdRes.tv_open).setOnClickListener(clickListener);
        menuView.findViewById(IdRes.tv_setRing).setOnClickListener(clickListener);
        menuView.findViewById(IdRes.tv_setWall).setOnClickListener(clickListener);
        menuView.findViewById(IdRes.tv_rename).setOnClickListener(clickListener);
        menuView.findViewById(IdRes.tv_detail).setOnClickListener(clickListener);
        menuView.findViewById(IdRes.tv_delete).setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * Entering edit mode swaps the delete button for the select-all box and bottom bar, then
     * animates. Leaving shows the delete button again only if the list has rows, and unchecks
     * select-all.
     */
    final void setSelectMode(boolean edit) {
        if (edit) {
            deleteButton.setVisibility(View.GONE);
            deleteSelectAllBox.setVisibility(View.VISIBLE);
            bottomSelectLayout.setVisibility(View.VISIBLE);
            AnimationHelper.playAnimation(this, mainLayout, deleteButton);
        } else {
            if (musicAdapter.getCount() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            deleteSelectAllBox.setVisibility(View.GONE);
            deleteSelectAllBox.setChecked(false);
            bottomSelectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The adapter is stopped and closed after super.finish. The null checks cover a finish
        // before musicAdapter is assigned.
        super.finish();
        if (musicAdapter != null)
            musicAdapter.stop();
        if (musicAdapter != null)
            musicAdapter.close();
    }

    /**
     * Hides the list and the delete controls, and picks the empty text by mode.
     */
    final void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setBackgroundResource(DrawableRes.pic_yinyue);
        deleteSelectAllBox.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        if (fmFlag == 2) {
            emptyText.setText(StringRes.no_music);
        } else if (fmFlag == 1) {
            emptyText.setText(StringRes.option_application_record_music_empty);

        }
    }

    /**
     * Each detail line fills a string template with the song's name, path, formatted size or
     * formatted time.
     */
    final void showDetailDialog(Context context, Song song) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(LayoutRes.dialog_mode_detail,
                null);
        TextView name = (TextView) dialogView.findViewById(IdRes.tv_name);
        name.setText(String.format(context.getString(StringRes.detail_name),
                song.getName()));
        TextView path = (TextView) dialogView.findViewById(IdRes.tv_path);
        path.setText(String.format(context.getString(StringRes.detail_weizhi),
                song.getPath()));
        TextView size = (TextView) dialogView.findViewById(IdRes.tv_size);
        size.setText(String.format(context.getString(StringRes.detail_size),
                FileFormatter.formatSize(song.getSize())));
        TextView time = (TextView) dialogView.findViewById(IdRes.tv_time);
        time.setText(String.format(context.getString(StringRes.detail_time),
                FileFormatter.formatTime(song.getTime())));

        final DialogBuilderBase dialog = new DialogBuilder(context)
                .setTitle(StringRes.dialog_title_detail)
                .setView(dialogView)
                .setPositiveButton(StringRes.confirm,
                        new DetailConfirmListener(this))
                .create();

        dialog.show();
    }

    /**
     * The bottom selection bar and select-all box show only in mode 2.
     */
    final void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (fmFlag == 2) {
            bottomInfoView.setVisibility(View.VISIBLE);
            deleteSelectAllBox.setVisibility(View.VISIBLE);
        } else if (fmFlag == 1) {
            bottomInfoView.setVisibility(View.GONE);
            deleteSelectAllBox.setVisibility(View.GONE);
        }
    }
    
    /**
     * Reuses the launching intent as the result. Keys go under "default_key" in a map stored as
     * "selected_key_mapids", the same shape onCreate reads back. With 3 songs selected,
     * "selected_count" is 3.
     */
    private void returnSelection(){
        Intent intent = getIntent();
        HashMap mapids = new HashMap<>();
        mapids.put("default_key", musicAdapter.getSelectedKeys());
        intent.putExtra("selected_key_mapids", mapids);
        intent.putExtra("selected_size", musicAdapter.getSelectedSize());
        intent.putExtra("selected_count", musicAdapter.getSelectedKeys().size());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            // In mode 2 back always closes. In other modes it first leaves delete mode if active,
            // and closes only on a second press.
            if (fmFlag == 2) {
                finish();
            } else {
                if (musicAdapter.isSelectMode()) {
                    setSelectMode(false);
                    musicAdapter.refresh();
                } else {
                    finish();
                }
            }
        } else if (id == IdRes.pager_del) {
            setSelectMode(true);
            musicAdapter.refresh();
        } else if (id == IdRes.ch_cb_all || id == IdRes.ch_cb_all2) {
            musicAdapter.toggleSelectAll();
        } else if (id == IdRes.ch_btn_confirm) {
            returnSelection();
        } else if (id == IdRes.ch_btn_confirm2) {
            // Deletion needs at least one selected key. It is handed to the handler as message 0
            // rather than done here.
            if (musicAdapter.getSelectedKeys().size() > 0) {
                handler.sendEmptyMessage(0);
            } else {
                ToastUtil.show(ChooseMusicActivity.this, StringRes.no_choose);
            }
        }
    }

    /**
     * The spinner shows while loading, and hideLoading clears the animation before hiding it.
     */
    final void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(rotateAnimation);
    }

    final void hideLoading() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    LoadingDialog progressDialog;
    /**
     * MusicHandler holds this activity and handles the delete request sent as message 0.
     */
    @SuppressLint("HandlerLeak")
	final Handler handler = new MusicHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chmusic);
        Bundle extras = getIntent().getExtras();
        ArrayList selectedKeys = new ArrayList<>();
        if (extras != null) {
            fmFlag = extras.getInt("fm_flag");
            deviceName = extras.getString("device");
        }

        // Restores the keys returned by an earlier returnSelection. extras cannot be null here,
        // because fmFlag can only become 2 from extras.
        if (fmFlag == 2) {
            HashMap<String, ArrayList> mapids = (HashMap<String, ArrayList>) extras
                    .getSerializable("selected_key_mapids");
            ArrayList selectedIds = null;
            if (mapids != null) {
                selectedIds = mapids.get("default_key");
            }
            if (selectedIds != null) {
                selectedKeys.addAll(selectedIds);
            }
        }

        initViews();
        
        String path = null;
        if (this.deviceName != null) {

            // "huanji" maps to the app's /huanji/MUSIC/ directory, and any other name to the root
            // path plus the name plus "/MUSIC/". For example, "abc" gives root + "abc/MUSIC/".
            // Without a device the path stays null.
            if (this.deviceName.equals("huanji")) {
                path = PathUtil.getDirectory(context, "/huanji/MUSIC/").getPath();
            } else {
                path = PathUtil.getRootPath(context) + this.deviceName
                        + "/MUSIC/";
            }
        }
        // The fourth argument is true only in mode 2, the picker mode.
        musicAdapter = new MusicAdapter(getApplication(), selectedKeys,
                fmFlag, fmFlag == 2, selectCallback, path);
        listView.setAdapter(musicAdapter);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // Signals the start of loading through the same callback the adapter uses.
        selectCallback.onLoadStarted();
    }
    
    /**
     * The hardware back key replays the back button click, so it follows the same mode rules as
     * onClick.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backButton.performClick();
            handled=true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
