/*
 * Shows images grouped by folder: a list of folders and, after a folder is tapped, a grid of its
 * images, both fed by one ImageGridAdapter. The adapter's mode drives most branches: 0 is preview,
 * 1 is selection while the folder list is shown, and 2 is selection while the grid is shown. The
 * "fm_flag" extra picks the use: with 1 the user previews, renames, sets wallpaper and deletes,
 * and with 2 the user picks images whose count, size and id map go back as the result under the
 * same keys it restores from. Adapter callbacks drive the spinner, empty state and bottom bar, and
 * deletion and wallpaper steps run as messages to deleteHandler and wallpaperHandler.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.base.config.ImageConfig;
import com.cx.base.widgets.BaseDialog;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.model.ImageSelection;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.huanji.util.StringUtils;
import com.cx.huanji.ui.adapter.DocSelectionListener;
import com.cx.huanji.ui.adapter.ImageGridAdapter;
import com.cx.huanji.ui.widget.ConfirmDialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilder;
import com.cx.huanji.ui.widget.DialogBuilderBase;
import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.PathUtil;
import com.cx.tools.log.EventTracker;

import java.util.HashMap;
import java.util.List;

public class ChooseImageActivity extends CXActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DocSelectionListener {
    /**
     * Stays -1 when the intent has no extras. Only 1 and 2 enable behaviour, and any other value
     * shows neither the selection bar nor the long-click menu.
     */
    private int fmFlag = -1;
    GridView gridView;
    ImageGridAdapter imageAdapter;
    boolean isBusy = false;
    LoadingDialog loadingDialog;
    LoadingDialog progressDialog;
    BaseDialog deleteDialog = null;
    private RelativeLayout mainLayout;
    private View bottomInfoLayout;
    private TextView infoText;
    private CheckBox selectAllCheckBox;
    private Button confirmButton;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout noDataLayout;
    private TextView noDataHintView;
    private ImageView deleteButton;
    private ImageView loadingImage;
    private Animation rotateAnimation;
    private String devicePath = null;
    /**
     * Receives deletion messages: what 1 carries selection progress from onProgressUpdate, and
     * what 2 is posted 600 ms after confirming a delete.
     */
    @SuppressLint("HandlerLeak")
    final Handler deleteHandler = new ChooseImageDeleteHandler(this);
    final Runnable deleteTask = new ImageDeleteTask(this);
    /**
     * Receives wallpaper messages: what 0 carries the ImageItem to apply, and checkImageValid
     * replies with 1 on success or 3 on failure.
     */
    @SuppressLint("HandlerLeak")
    final Handler wallpaperHandler = new WallpaperHandler(this);
    ListView typeListView;
    /**
     * Set only by a long click in preview mode, and read by the menu's wallpaper, rename, detail
     * and delete entries that follow it.
     */
    ImageItem selectedItem = null;
    private int selectedPosition = 0;
    private Dialog menuDialog;

    @SuppressLint("InflateParams")
    private void showMenuDialog() {
        // The menu is built once and reused, so every later long click only re-shows it. The
        // entries read selectedItem when tapped, so it needs no rebuild.
        if (menuDialog == null) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutRes.dialog_mode_menu, null);

            // The wallpaper entry and its divider are forced visible here. All five entries route
            // to onClick, which cancels this dialog before acting.
            view.findViewById(IdRes.tv_setWall).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tv_setWallLine).setVisibility(View.VISIBLE);
            view.findViewById(IdRes.tv_open).setOnClickListener(this);
            view.findViewById(IdRes.tv_setWall).setOnClickListener(this);
            view.findViewById(IdRes.tv_rename).setOnClickListener(this);
            view.findViewById(IdRes.tv_detail).setOnClickListener(this);
            view.findViewById(IdRes.tv_delete).setOnClickListener(this);

            menuDialog = new DialogBuilder(this).setTitle(StringRes.dialog_title_tips).setView(view).create();
        }
        menuDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it follows the same stepwise path as the on-screen back button
        // instead of closing the activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // In selection mode (flag 2) leaving the folder list returns the chosen images to the caller
    private void goBack(boolean fromConfirm) {
        // For flag 2, a first back from the grid only returns to the folder list. A back from the
        // list finishes, and it sets RESULT_OK with the selection only when it came from the
        // confirm button.
        if (fmFlag == 2) {

            boolean gridViewShown = gridView.isShown();
            if (gridViewShown) {
                gridView.setVisibility(View.GONE);
                typeListView.setVisibility(View.VISIBLE);
            }
            // This is called on both steps: true when leaving the grid, and false when leaving the
            // list, with fromConfirm telling the adapter whether to keep the choices.
            imageAdapter.setSelectMode(gridViewShown, fromConfirm);
            if (!gridViewShown) {
                if (fromConfirm) {
                    // These extra keys match the ones read in initViews, so the caller can pass
                    // this map back in to reopen with the same selection.
                    Intent intent = new Intent();
                    int count = imageAdapter.getSelectedCount(false);
                    intent.putExtra("selected_count", count);
                    intent.putExtra("selected_size", imageAdapter.getSelectedSize());
                    intent.putExtra("selected_key_mapids", imageAdapter.getSelectedIds());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        } else {
            // For other flags, back first leaves grid-level selection (mode 2) while staying on
            // the grid. It then leaves the grid, then leaves list-level selection (mode 1), and
            // only finishes from the list in preview.
            if (gridView.isShown()) {
                if (imageAdapter.getMode() == 2) {
                    resetToPreview();
                } else if (imageAdapter.getMode() == 1) {
                    gridView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                    imageAdapter.setSelectMode(true, false);
                } else {
                    gridView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                }
            } else {
                if (imageAdapter.getMode() == 1) {
                    resetToPreview();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Menu entries also land here, so the menu is closed first. That way rename, detail and
        // delete dialogs don't open on top of it.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.cancel();
        }
        int id = v.getId();
        if (id == IdRes.back_btn_goback) {
            goBack(false);

        } else if (id == IdRes.ch_cb_all) {
            if (imageAdapter != null) {
                // Passing whether the grid is shown lets the adapter apply select-all to the
                // current folder's images or to whole folders.
                imageAdapter.selectAll(gridView.isShown(), selectAllCheckBox.isChecked());
            }

        } else if (id == IdRes.ch_btn_confirm) {
            if (fmFlag == 2) {
                goBack(true);
            } else {
                // A delete starts from the list or from grid-level selection. In mode 1 with the
                // grid open, confirm instead returns to the list and keeps the choices.
                if (typeListView.isShown() || imageAdapter.getMode() == 2) {
                    int selectedCount = imageAdapter.getSelectedCount(gridView.isShown());
                    if (selectedCount == 0) {
                        Toast.makeText(this, StringRes.no_choose, Toast.LENGTH_SHORT).show();
                    } else if (selectedCount > 0) {
                        // The call must come before progressDialog is used, because it creates the
                        // field on first use.
                        getProgressDialog();
                        progressDialog.show();
                        progressDialog.setMessage("" + selectedCount);
                        // Deletion starts 600 ms later through message 2, so the progress dialog
                        // with the count shows first.
                        deleteHandler.sendEmptyMessageDelayed(2, 600L);
                    }

                } else if (imageAdapter.getMode() == 1) {
                    typeListView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    imageAdapter.setSelectMode(true, true);
                }
            }
        } else if (id == IdRes.pager_del) {
            // Enters selection mode: mode 2 from the grid or mode 1 from the folder list. The
            // label resets to a zero count and select-all is cleared.
            updateDeleteButton(true);
            updateConfirmText(0, gridView.isShown());
            selectAllCheckBox.setChecked(false);
            AnimationHelper.playAnimation(this, mainLayout, deleteButton);
        } else if (id == IdRes.tv_open) {
            ImageSelection selection = imageAdapter.getSelection();
            if (selection != null) {
                ImagePagerActivity.start(this, fmFlag, selection.folder, selection.items, selectedPosition);
            }
        } else if (id == IdRes.tv_setWall) {
            Message.obtain(wallpaperHandler, 0, selectedItem).sendToTarget();
        } else if (id == IdRes.tv_rename) {
            showRenameDialog(this, selectedItem);
        } else if (id == IdRes.tv_detail) {
            showDetail(this, selectedItem);
        } else if (id == IdRes.tv_delete) {
            imageAdapter.deleteItem(getApplicationContext(), selectedItem);
        }
    }

    private void updateDeleteButton(boolean isDelButtonClicked) {
        // Acts only for flag 1. With false it shows the delete button and hides the bottom bar
        // again, as after loading finishes.
        if (fmFlag == 1) {
            if (isDelButtonClicked) {
                deleteButton.setVisibility(View.GONE);
                bottomInfoLayout.setVisibility(View.VISIBLE);
                if (gridView.isShown()) {
                    imageAdapter.setMode(2);
                } else {
                    imageAdapter.setMode(1);
                    // Entering folder-level selection flips the adapter's allSelected flag each
                    // time.
                    imageAdapter.allSelected = !imageAdapter.allSelected;
                }
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                bottomInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes selection mode without changing which view is shown: title, delete button and mode 0
     * come back, and the bottom bar hides.
     */
    final void resetToPreview() {
        titleText.setText(StringRes.option_image_preview);
        deleteButton.setVisibility(View.VISIBLE);
        imageAdapter.setMode(0);
        selectAllCheckBox.setChecked(false);
        bottomInfoLayout.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    private void showRenameDialog(final Context context, ImageItem item) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(LayoutRes.dialog_mode_rename, null);

        final EditText editText = (EditText) contentView.findViewById(IdRes.et_content);
        String oldName = item.getName();
        // The extension is split off at the last dot only when that dot isn't first. For
        // "photo.jpg" the field shows "photo" and ".jpg" is kept aside, while ".nomedia" stays
        // whole with an empty postfix.
        final int index = oldName.lastIndexOf(".");
        String name = oldName;
        if (index > 0) {
            name = oldName.substring(0, index);
        }
        String postfix = "";
        if (index > 0) {
            postfix = oldName.substring(index);
        }
        editText.setText(name);
        // The cursor is placed at the end of the base name so typing appends to it.
        if (!StringUtils.isBlank(name)) {
            editText.setSelection(name.length());
        }

        // The confirm listener gets the original base name and the postfix so it can rebuild the
        // full name from the edited text.
        DialogBuilderBase builder = new DialogBuilder(context).setTitle(StringRes.rename).setView(contentView)
                .setPositiveButton(StringRes.confirm, new RenameConfirmListener(this, editText, context, name, postfix))
                .setNegativeButton(StringRes.cancel, new RenameCancelListener(this))
                .create();
        builder.setOnDismissListener(new RenameDismissListener(this));
        builder.show();
    }

    @SuppressLint("InflateParams")
    public void showDetail(Context context, ImageItem item) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailView = inflater.inflate(LayoutRes.dialog_mode_detail, null);

        TextView text = (TextView) detailView.findViewById(IdRes.tv_name);
        // Each label comes from a format resource. Size and time go through FileFormatter, so raw
        // bytes and timestamps become readable.
        text.setText(String.format(context.getString(StringRes.detail_name), item.getName()));
        text = (TextView) detailView.findViewById(IdRes.tv_path);
        text.setText(String.format(context.getString(StringRes.detail_weizhi), item.getPath()));
        text = (TextView) detailView.findViewById(IdRes.tv_size);
        text.setText(String.format(context.getString(StringRes.detail_size), FileFormatter.formatSize(item.getSize())));
        text = (TextView) detailView.findViewById(IdRes.tv_time);
        text.setText(String.format(context.getString(StringRes.detail_time), FileFormatter.formatTime(item.getTime())));
        new DialogBuilder(context).setTitle(StringRes.dialog_title_detail).setView(detailView)
                .setPositiveButton(StringRes.confirm, new DetailConfirmListener(this)).create().show();
    }

    public void checkImageValid(Context context, String filepath) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The image is set as the wallpaper, scaled to the screen's width and height in pixels.
            // Any exception is treated the same as a failure (message 3).
            boolean valid = ImageUtils.setWallpaper(context, filepath, metrics.widthPixels, metrics.heightPixels);
            if (valid) {
                wallpaperHandler.sendEmptyMessage(1);
            } else {
                wallpaperHandler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            wallpaperHandler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK return from ImagePagerActivity, whose images may have been removed
        // there.
        if (Activity.RESULT_OK == resultCode && ImagePagerActivity.REQUEST_CODE == requestCode) {
            ImageSelection selection = imageAdapter.getSelection();
            if (selection != null) {
                List subItems = selection.items;
                // If the current folder is now empty, the view falls back to the folder list and
                // reloads it. When no folders remain, the empty state is shown.
                if (subItems == null || subItems.size() == 0) {
                    gridView.setVisibility(View.GONE);
                    typeListView.setVisibility(View.VISIBLE);
                    imageAdapter.setSelection(selection);
                    imageAdapter.refresh(false);
                    int count = imageAdapter.getCount();
                    if (count < 1) {
                        showNoData(false);
                    }
                } else {
                    // If images remain, only the grid data is refreshed, and the view stays on the
                    // grid.
                    imageAdapter.refresh(true);
                }
            }
        }
    }

    protected void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(rotateAnimation);
    }

    protected void hideLoading() {
        // Records a page-loaded event each time loading ends, before the spinner stops.
        EventTracker.track("page-loadFinished", "page", ChooseImageActivity.class.getSimpleName());

        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // The adapter is released after the activity is marked finishing, and only if initViews
        // created it.
        if (imageAdapter != null) {
            imageAdapter.release();
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_chimg);
        // The context field must be set before initViews, which passes it to the adapter and to
        // PathUtil.
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "fm_flag" key with extras present yields 0 here, not -1.
            fmFlag = extras.getInt("fm_flag");
        }
        if (fmFlag == 2) {
        }
        initViews();

    }

    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(IdRes.main_layout);

        loadingImage = (ImageView) findViewById(IdRes.file_item_loading);
        loadingImage.setVisibility(View.GONE);

        rotateAnimation = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
        // 加载 - 对动画设置LinearInterpolator
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        deleteButton = (ImageView) findViewById(IdRes.pager_del);
        deleteButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(IdRes.back_btn_goback);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(IdRes.head_title_txt);

        noDataLayout = (LinearLayout) findViewById(IdRes.ll_no_data_layout);
        noDataHintView = (TextView) findViewById(IdRes.tv_no_data_hint);

        gridView = (GridView) findViewById(IdRes.grid);
        typeListView = (ListView) findViewById(IdRes.grid_type);
        // One adapter serves the folder list directly, and onItemClick gets per-folder grid
        // adapters from it. Selection callbacks come back through this activity's
        // DocSelectionListener methods.
        imageAdapter = new ImageGridAdapter(context, fmFlag, ImageConfig.defaultOptions);
        typeListView.setAdapter(imageAdapter);
        typeListView.setOnItemClickListener(this);
        imageAdapter.setSelectionListener(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            devicePath = extras.getString("device");
        }

        if (fmFlag == 2) {
            // Only flag 2 restores an earlier selection, from the same key that goBack writes into
            // the result.
            HashMap mapIds = (HashMap) intent.getSerializableExtra("selected_key_mapids");
            imageAdapter.restoreSelection(mapIds);
        }

        // The special value "huanji" maps to the app's own "/huanji/IMAGE/" directory. Any other
        // name is appended to the storage root, so "abc" gives root + "abc/IMAGE/". With no
        // "device" extra the adapter gets null.
        if (devicePath != null) {
            if (devicePath.equals("huanji")) {
                devicePath = PathUtil.getDirectory(context, "/huanji/IMAGE/").getPath();
            } else {
                devicePath = PathUtil.getRootPath(context) + devicePath + "/IMAGE/";
            }
        }
        imageAdapter.setPath(devicePath);

        bottomInfoLayout = findViewById(IdRes.ch_bottom_info_ll);
        infoText = (TextView) bottomInfoLayout.findViewById(IdRes.ch_tv_info);
        selectAllCheckBox = (CheckBox) bottomInfoLayout.findViewById(IdRes.ch_cb_all);
        selectAllCheckBox.setOnClickListener(this);
        confirmButton = (Button) bottomInfoLayout.findViewById(IdRes.ch_btn_confirm);
        confirmButton.setOnClickListener(this);
        // Flag 1 starts in preview with the bar hidden until delete is tapped, while flag 2 shows
        // the selection bar at once.
        if (fmFlag == 1) {
            titleText.setText(StringRes.option_image_preview);
            infoText.setVisibility(View.GONE);
        } else if (fmFlag == 2) {
            titleText.setText(StringRes.option_image);
            bottomInfoLayout.setVisibility(View.VISIBLE);
        }

        // Long-click menus exist only for flag 1, since flag 2 only picks images.
        if (fmFlag == 1) {
            gridView.setOnItemLongClickListener(this);
        }
        gridView.setOnItemClickListener(this);
    }

    final void showNoData(boolean flag) {
        // The hint text depends on the flag, and the delete button is hidden because nothing is
        // left to delete.
        typeListView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        if (fmFlag == 2) {
            noDataHintView.setText(StringRes.no_img);
        } else if (fmFlag == 1) {
            noDataHintView.setText(StringRes.option_application_record_image_empty);
        }
    }

    private LoadingDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            // The key listener is attached once, when the dialog is first created.
            progressDialog.setOnKeyListener(new KeyListener(this));
        }
        return progressDialog;
    }

    final void ensureDeleteDialog() {
        if (deleteDialog == null) {
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
            builder.setTitle(StringRes.app_delete_sure);

            // One listener serves both buttons, so it must tell confirm and cancel apart by the
            // button it receives.
            DeleteDialogListener listener = new DeleteDialogListener(this);
            builder.setPositiveButton(StringRes.confirm, listener);
            builder.setNegativeButton(StringRes.cancel, listener);

            deleteDialog = builder.create();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == typeListView) {
            // Tapping a folder swaps the list for a grid backed by that folder's own adapter.
            typeListView.setVisibility(View.GONE);
            gridView.setAdapter(imageAdapter.getItemAdapter(position));
            gridView.setVisibility(View.VISIBLE);
        } else if (parent == gridView) {
            boolean isPreview = imageAdapter.getMode() <= 0;
            // In selection mode, or always for flag 2, a tap toggles the cell's check box by
            // clicking it. Otherwise the pager opens at the tapped image.
            if (!isPreview || fmFlag == 2) {
                view.findViewById(IdRes.img_check).performClick();
            } else {
                ImageSelection selection = imageAdapter.getSelection();
                ImagePagerActivity.start(this, fmFlag, selection.folder, selection.items, position);
            }
        }

    }

    @Override
    public void onLoadStateChanged(boolean finished, int count) {
        if (finished) {
            hideLoading();
            // An empty result shows the empty state, and any other count restores the normal
            // delete button and hidden bar for flag 1.
            if (count == 0) {
                showNoData(false);
            } else {
                updateDeleteButton(false);
            }
        } else {
            showLoading();
        }
    }

    @Override
    public void onProgressUpdate(boolean allUnChoose, int count, int totalSize) {
        // Progress is sent to deleteHandler as message 1 instead of touching views here: arg1
        // holds the count, arg2 the total size, and obj whether nothing is chosen.
        Message message = new Message();
        message.what = 1;
        message.arg1 = count;
        message.arg2 = totalSize;
        message.obj = allUnChoose;
        deleteHandler.sendMessage(message);

    }

    @Override
    public void onSelectionChanged(boolean selectAll, int allCount, long allSize, boolean showDetail) {
        // For flag 2 the button reads confirm plus the count, and the info line shows the total
        // size. When nothing is chosen it shows the no-selection hint and a bare label.
        if (fmFlag == 2) {
            String ok = getString(StringRes.choose_sure);
            if (allCount != 0) {
                ok += getString(StringRes.choose_num, allCount);
                infoText.setText(getString(StringRes.choose_all, FileFormatter.formatSize(allSize)));
            } else {
                infoText.setText(StringRes.img_no_choose);
            }
            confirmButton.setText(ok);
        } else {
            updateConfirmText(allCount, showDetail);
        }
        // The select-all box follows the adapter's state, so it unchecks when any single item is
        // cleared.
        selectAllCheckBox.setChecked(selectAll);
    }

    private void updateConfirmText(int allCount, boolean showDetail) {
        // The label is "delete" except in folder-level mode while the grid is showing, where
        // confirm only returns to the list. A nonzero count is appended, so mode 2 with 3 items
        // reads delete followed by the count text for 3.
        String ok = getString(StringRes.delete);
        if (imageAdapter.getMode() == 1 && showDetail) {
            ok = getString(StringRes.choose_sure);
        }

        if (allCount != 0) {
            ok += getString(StringRes.choose_num, allCount);
        }
        confirmButton.setText(ok);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only preview mode opens the menu. Returning true in every case consumes the long click,
        // so no ordinary click follows it.
        if (imageAdapter.getMode() <= 0) {
            selectedItem = (ImageItem) view.getTag(IdRes.image_item);
            selectedPosition = position;
            showMenuDialog();
        }
        return true;
    }
}
