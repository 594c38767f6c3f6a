/*
 * Lists videos from a folder and works in modes chosen by the fm_flag extra. With 2 the user picks
 * videos, and confirm returns their keys, count and total size. With 1 a long press enters a
 * multi-select delete mode; in other modes a long press opens a per-file menu to open, rename,
 * show details or delete. onCreate reads the extras, resolves the folder and passes the
 * pre-selected keys and itemListener to a VideoAdapter. The adapter reports load and selection
 * changes back through that listener, which switches the empty, list and loading states. The title
 * back button and the back key go through the same onClick path.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.VideoAdapter;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.util.FileFormatter;
import com.cx.huanji.util.StringUtils;
import com.cx.module.data.model.MediaFile;
import com.cx.module.launcher.util.PathUtil;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择视频
 * 
 */
public class ChooseVideoActivity extends CXActivity implements View.OnClickListener {

    /**
     * Read from the fm_flag extra and left at -1 when there are no extras; 2 selects pick mode and
     * 1 preview mode in the branches below.
     */
    int fmFlag = -1;
    /**
     * After onCreate, holds the absolute video folder built from the device extra, or null if none
     * was passed.
     */
    private String devicePath = null;
    LoadingDialog loadingDialog;
    VideoAdapter adapter;
    boolean busy = false;

    /**
     * allCheckBox sits in the pick bar and deleteAllCheckBox in the delete bar; both toggle every item.
     */
    public CheckBox allCheckBox, deleteAllCheckBox;
    private ListView listView;
    private RelativeLayout mainLayout;
    TextView infoText;
    Button confirmButton, deleteConfirmButton;
    private View bottomInfoLayout;
    private View deleteBarLayout;
    private Animation loadingAnim;
    private ImageView loadingView;

    /**
     * Delete icon in the header; it is hidden while selecting and when the list is empty.
     */
    ImageView deleteButton;
    private LinearLayout emptyLayout;
    private TextView emptyText, titleText;
    private ImageView emptyImage, backButton;

    /**
     * Callbacks from VideoAdapter; every view they touch is bound by initViews before the adapter
     * is created.
     */
    private final ChAppListener itemListener = new ChAppListener() {

        @Override
        public void onSelectCountChanged(int newCount, int totalCount) {
            if (fmFlag == 2) {
                infoText.setText(getString(StringRes.video_choose, newCount, FileFormatter
                        .formatSize(adapter.getSelectedSize())));
                // For example, 3 selected items give the confirm text with "(3)"; none, the text alone.
                confirmButton.setText(getString(StringRes.choose_sure)
                        + (newCount == 0 ? "" : getString(StringRes.choose_num, newCount)));
                if (newCount > 0) {
                    allCheckBox.setChecked(newCount == totalCount);
                } else {
                    allCheckBox.setChecked(false);
                }
            } else {
                deleteConfirmButton.setText(getString(StringRes.delete_video, newCount));
                deleteConfirmButton.setEnabled(newCount > 0);
                deleteAllCheckBox.setChecked(newCount > 0 && newCount == totalCount);
            }
        }

        @Override
        public void onItemClick(View view) {
            MediaFile video = (MediaFile) view.getTag(IdRes.img_start);
            if (video != null && adapter != null) {
                if (adapter.isSelectMode()) {
                    adapter.setSelected(video, !video.isSelected());
                } else {
                    playVideo(video);
                }
            } else {
                Logger.info(pageName, "onItemClick,no videoTag!");
            }
        }

        @Override
        public void onItemLongClick(View v) {
            if (fmFlag == 1) {
                if (!adapter.isSelectMode())
                    setSelectMode(true);
                onItemClick(v);
            } else {
                menuVideo(v);
            }
        }

        @Override
        public void onLoadFinished() {
            if (adapter.isSelectMode())
                setSelectMode(false);
            int count = adapter.getCount();
            if (count == 0) {
                showEmptyState();
            } else {
                showListState();
                if (fmFlag != 2) {
                    deleteButton.setVisibility(View.VISIBLE);
                }

            }
            hideLoading();
            // 隐藏loadingDialog
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }

        @Override
        public void onLoadStarted() {
            if (loadingDialog != null)
                loadingDialog.show();
            showLoading();
        }

    };

    boolean deleting = false;
    int deletedCount = 0;

    /**
     * Entering select mode swaps the delete icon for the delete bar and its select-all box, and
     * plays the bar animation. Leaving it hides the bar, unticks its box, and restores the icon
     * only when the list has items.
     */
    final void setSelectMode(boolean set) {
        if (set) {
            deleteButton.setVisibility(View.GONE);
            deleteAllCheckBox.setVisibility(View.VISIBLE);
            deleteBarLayout.setVisibility(View.VISIBLE);
            AnimationHelper.playAnimation(this, mainLayout, deleteButton);
        } else {
            int count = adapter.getCount();
            if (count > 0)
                deleteButton.setVisibility(View.VISIBLE);
            deleteAllCheckBox.setVisibility(View.GONE);
            deleteAllCheckBox.setChecked(false);
            deleteBarLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the list, the delete icon and the delete-bar select-all box; the message depends on
     * the mode, and for other fmFlag values the text is left as it was.
     */
    final void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setBackgroundResource(DrawableRes.pic_shiping);
        deleteAllCheckBox.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        if (fmFlag == 2) {
            emptyText.setText(StringRes.no_video);
        } else if (fmFlag == 1) {
            emptyText.setText(StringRes.option_application_record_video_empty);
        }
    }

    /**
     * Pick mode shows the pick bar; preview mode hides it along with the delete-bar select-all
     * box.
     */
    final void showListState() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (fmFlag == 2) {
            bottomInfoLayout.setVisibility(View.VISIBLE);
            deleteAllCheckBox.setVisibility(View.VISIBLE);
        } else if (fmFlag == 1) {
            bottomInfoLayout.setVisibility(View.GONE);
            deleteAllCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the adapter is built, because the listener callbacks touch these views.
     */
    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(IdRes.mMainLayout);
        listView = (ListView) findViewById(IdRes.listView);

        // 删除按钮
        deleteButton = (ImageView) findViewById(IdRes.pager_del);
        deleteButton.setOnClickListener(this);

        bottomInfoLayout = findViewById(IdRes.ch_bottom_info_ll);
        infoText = (TextView) bottomInfoLayout.findViewById(IdRes.ch_tv_info);
        confirmButton = (Button) bottomInfoLayout.findViewById(IdRes.ch_btn_confirm);
        confirmButton.setOnClickListener(this);
        allCheckBox = (CheckBox) bottomInfoLayout.findViewById(IdRes.ch_cb_all);
        // Both select-all boxes use click listeners rather than checked-change listeners, so the
        // setChecked calls from onSelectCountChanged do not feed back into toggleSelectAll.
        allCheckBox.setOnClickListener(this);

        deleteBarLayout = findViewById(IdRes.ch_bottom_info_rl);
        deleteConfirmButton = (Button) deleteBarLayout.findViewById(IdRes.ch_btn_confirm2);
        deleteConfirmButton.setOnClickListener(this);
        deleteAllCheckBox = (CheckBox) deleteBarLayout.findViewById(IdRes.ch_cb_all2);
        deleteAllCheckBox.setOnClickListener(this);

        emptyLayout = (LinearLayout) findViewById(IdRes.ly_recode_y);
        emptyText = (TextView) findViewById(IdRes.ly_recode_text);
        emptyImage = (ImageView) findViewById(IdRes.ly_recode_img);

        titleText = (TextView) findViewById(IdRes.head_title_txt);
        backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // Pick mode starts with a bare confirm label and the nothing-selected summary until the
        // first count callback.
        if (fmFlag == 1) {
            titleText.setText(StringRes.option_video_preview);
        } else if (fmFlag == 2) {
            titleText.setText(StringRes.option_video);
            confirmButton.setText(getString(StringRes.choose_sure, ""));
            infoText.setText(getString(StringRes.video_no_choose));
        }

        loadingView = (ImageView) findViewById(IdRes.file_item_loading);
        loadingView.setVisibility(View.GONE);
        // The linear interpolator keeps the spinner turning at a constant speed instead of easing
        // at each cycle.
        loadingAnim = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnim.setInterpolator(lin);
    }

    /**
     * Built on first use by the menu's delete item and reused afterwards.
     */
    BaseDialog deleteDialog = null;

    /**
     * Confirm deletes everything currently selected; on success it leaves select mode and reloads,
     * and on failure it shows a toast. Failure and cancel both dismiss the loading dialog if there
     * is one.
     */
    final void buildDeleteDialog() {
        ConfirmDialogBuilder deleteBuilder = new ConfirmDialogBuilder(this);
        deleteBuilder.setMessage(StringRes.app_delete_sure);
        deleteBuilder.setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean ret = adapter.deleteSelected();
                if (ret) {
                    setSelectMode(false);
                    adapter.refresh();
                } else {
                    ToastUtil.show(context, StringRes.delete_fail);
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }
            }
        });
        deleteBuilder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
        deleteDialog = deleteBuilder.create();
    }

    /**
     * Packs the selected keys under "default_key" in a map, the same shape onCreate reads, and
     * returns it with the total size and count on the launching intent.
     */
    private void returnSelection() {
        Intent intent = getIntent();
        HashMap<String, ArrayList> selectedMap = new HashMap<String, ArrayList>();
        selectedMap.put("default_key", this.adapter.getSelectedKeys());
        intent.putExtra("selected_key_mapids", selectedMap);
        intent.putExtra("selected_size", this.adapter.getSelectedSize());
        intent.putExtra("selected_count", this.adapter.getSelectedKeys().size());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chmusic);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ArrayList fileKeys = new ArrayList();
        if (bundle != null) {
            fmFlag = bundle.getInt("fm_flag");
            devicePath = bundle.getString("device");
        }
        // fmFlag can only be 2 when the bundle existed, so the getSerializable call below always
        // has a bundle to read.
        if (fmFlag == 2) {
            HashMap selectedMap = (HashMap) bundle
                    .getSerializable("selected_key_mapids");
            ArrayList keys = null;
            if (null != selectedMap) {
                keys = (ArrayList) selectedMap.get("default_key");
                if (null != keys) {
                    fileKeys.addAll(keys);
                }
            }
        }
        initViews();
        // The value "huanji" maps to the huanji/VIDEO folder from PathUtil. Any other name is
        // appended to the root path, so device "abc" gives getRootPath's result followed by
        // "abc/VIDEO/".
        if (devicePath != null) {
            if (devicePath.equals("huanji")) {
                devicePath = PathUtil.getDirectory(context, "/huanji/VIDEO/").getPath();
            } else {
                devicePath = PathUtil.getRootPath(context) + devicePath + "/VIDEO/";
            }
        }

        // fileKeys carries the caller's earlier picks into the adapter; the boolean argument is
        // true only in pick mode.
        adapter = new VideoAdapter(getApplication(), fileKeys, fmFlag, (fmFlag == 2), itemListener, devicePath);
        listView.setAdapter(adapter);
        // Long presses are routed to itemListener.onItemLongClick; returning false leaves the
        // event unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    itemListener.onItemLongClick(view);
                }
                return false;
            }
        });

        itemListener.onLoadStarted();
    }

    private void playVideo(MediaFile video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(video.getPath())), "video/*");
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.release();
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(ChooseVideoActivity.this);
                builder.setMessage(StringRes.sure_delete).setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (loadingDialog != null)
                            loadingDialog.show();
                        boolean ret = adapter.deleteSelected();
                        if (ret) {
                            setSelectMode(false);
                            adapter.refresh();
                        }
                        if (loadingDialog != null)
                            loadingDialog.dismiss();

                    }
                }).setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Starts the rotating spinner; hideLoading stops the animation before hiding the spinner, and
     * records a page-loadFinished event with this class name.
     */
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnim);
    }

    protected void hideLoading() {
        EventTracker.track("page-loadFinished", "page", ChooseVideoActivity.class.getSimpleName());
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    Dialog menuDialog;
    /**
     * Builds a new menu for one file on each call, and every handled item closes the menu after
     * its action. Delete shows the shared confirm dialog and marks this file selected, so the
     * dialog's deleteSelected removes it along with anything already selected.
     */
    public void menuVideo(View v) {
        final MediaFile fileInfo = (MediaFile) v.getTag(IdRes.img_start);
        if (fileInfo == null) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == IdRes.tv_open) {
                    playVideo(fileInfo);
                } else if (id == IdRes.tv_rename) {
                    showRenameDialog(ChooseVideoActivity.this, fileInfo);
                } else if (id == IdRes.tv_detail) {
                    showDetailDialog(ChooseVideoActivity.this, fileInfo);
                } else if (id == IdRes.tv_delete) {
                    if (deleteDialog == null) {
                        buildDeleteDialog();
                    }
                    deleteDialog.show();
                    adapter.setSelected(fileInfo, true);
                }
                menuDialog.dismiss();
            }

        };
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(LayoutRes.dialog_mode_menu, null);
        view.findViewById(IdRes.tv_open).setOnClickListener(listener);
        view.findViewById(IdRes.tv_setWall).setOnClickListener(listener);
        view.findViewById(IdRes.tv_rename).setOnClickListener(listener);
        view.findViewById(IdRes.tv_detail).setOnClickListener(listener);
        view.findViewById(IdRes.tv_delete).setOnClickListener(listener);
        menuDialog = new DialogBuilder(this).setTitle(StringRes.dialog_title_tips).setView(view).create();
        menuDialog.show();
    }

    /**
     * Static, so it needs only a context. It fills the name, path, formatted size and time into
     * the detail layout; its confirm handler does nothing itself.
     */
    public static void showDetailDialog(Context context, MediaFile fileInfo) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(LayoutRes.dialog_mode_detail, null);
        TextView nameTextView = (TextView) view.findViewById(IdRes.tv_name);
        nameTextView.setText(String.format(context.getString(StringRes.detail_name), fileInfo.getName()));
        TextView pathTextView = (TextView) view.findViewById(IdRes.tv_path);
        pathTextView.setText(String.format(context.getString(StringRes.detail_weizhi), fileInfo.getPath()));
        TextView sizeTextView = (TextView) view.findViewById(IdRes.tv_size);
        sizeTextView.setText(String.format(context.getString(StringRes.detail_size), FileFormatter.formatSize(fileInfo.getSize())));
        TextView timeTextView = (TextView) view.findViewById(IdRes.tv_time);
        timeTextView.setText(String.format(context.getString(StringRes.detail_time), FileFormatter.formatTime(fileInfo.getTime())));
        new DialogBuilder(context).setTitle(StringRes.dialog_title_tips).setView(view).setPositiveButton(StringRes.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).create().show();
    }

    /**
     * Splits the name at the last dot and keeps the dot with the extension, so "clip.v1.mp4" gives
     * "clip.v1" and ".mp4". With no dot, or a dot only at index 0, the whole name becomes the head
     * with no extension, so ".mp4" is edited as it is.
     */
    public void showRenameDialog(Context context, final MediaFile fileInfo) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View collectView = mInflater.inflate(LayoutRes.dialog_mode_rename, null);
        final EditText mainEditText = (EditText) collectView.findViewById(IdRes.et_content);
        String allName = fileInfo.getName();
        String stringHead = "";
        String stringEnd = "";
        int endIndex = allName.lastIndexOf(".");
        if (endIndex > 0) {
            stringHead = allName.substring(0, endIndex);
        } else {
            stringHead = allName;
        }
        if (endIndex > 0) {
            stringEnd = allName.substring(endIndex);
        } else {
            stringEnd = "";
        }
        final String stringExtend = stringEnd;
        final String stringFile = stringHead;
        mainEditText.setText(stringFile);
        // Places the cursor after the name when there is one.
        if (!StringUtils.isEmpty(stringHead)) {
            mainEditText.setSelection(stringHead.length());
        }

        BaseDialog dialog = new DialogBuilder(context).setTitle(StringRes.rename).setView(collectView)
                .setPositiveButton(StringRes.confirm, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (fileInfo != null) {
                            // renameFile gets the typed text along with the old head and
                            // extension; a false result shows the taskRename toast.
                            boolean renamed = adapter.renameFile(fileInfo, mainEditText.getText().toString(), stringFile, stringExtend);
                            if (!renamed) {
                                ToastUtil.show(context, StringRes.taskRename);
                            }
                        }
                    }
                }).setNegativeButton(StringRes.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        // Closing the dialog by any route dismisses the loading dialog if there is one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            if (fmFlag == 2) {
                finish();
            } else {
                if (adapter.isSelectMode()) {
                    setSelectMode(false);
                    adapter.refresh();
                } else {
                    finish();
                }
            }
        } else if (id == IdRes.pager_del) {
            setSelectMode(true);
            adapter.refresh();
        } else if (id == IdRes.ch_cb_all || id == IdRes.ch_cb_all2) {
            adapter.toggleSelectAll();
        } else if (id == IdRes.ch_btn_confirm) {
            returnSelection();
        } else if (id == IdRes.ch_btn_confirm2) {
            if (adapter.getSelectedKeys().size() > 0)
                handler.sendEmptyMessage(0);
            else
                ToastUtil.show(this, StringRes.no_choose);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
