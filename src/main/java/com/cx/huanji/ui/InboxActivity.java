/*
 * Shows how much data each category holds and how that compares with the remaining storage, as a
 * grid of items plus a row of proportional bars. onCreate wires the views, then initItems builds
 * nine items in a fixed order and starts each one loading. refreshForItem redraws one grid cell,
 * then recomputes the size texts and bar widths from the eight data items' sizes and from storage
 * totals kept in MessageNotifier. refreshForLoad keeps the spinner running while any item is
 * unfinished. onActivityResult relies on the list order, because it uses the request code as an
 * index to reload an item.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.config.ImageConfig;
import com.cx.huanji.AnimRes;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.launcher.util.PathUtil;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registered as click listener only for the back button; taps on grid cells go to the separate
 * item listener.
 */
public class InboxActivity extends CXActivity implements View.OnClickListener { 
    /**
     * The list and the grid listener are created before onCreate runs, so both exist when the grid
     * is wired up; the listener keeps a reference to this activity.
     */
    public InboxActivity() {
        this.barMinSize = 10000000L;
        this.items = new ArrayList();
        this.itemClickListener = new InboxItemClickListener(this);
    }

    private ImageView backButton;
    private View contactBar;
    private InboxItem contactItem;
    private View contentBar;
    private InboxItem contactRecordItem;
    private View appBar;
    private InboxItem appItem;
    private InboxAdapter adapter;
    private View pictureBar;
    private InboxItem pictureItem;
    private View musicBar;
    private InboxItem musicItem;
    private View videoBar;
    private InboxItem videoItem;
    private View docBar;
    private InboxItem docItem;
    private InboxItem lockItem;
    private ImageView loadingView;
    private Animation rotateAnim;
    /**
     * Smallest item size, in bytes, for which a bar's width is recalculated; smaller non-empty
     * items keep whatever width their layout already gives.
     */
    private final long barMinSize;
    private TextView oldSizeText;
    private TextView surplusSizeText;
    private GridView gridView;
    private View smsBar;
    private TextView titleText;
    /**
     * Holds items in the order initItems adds them: contact 0, SMS 1, contact record 2, app 3,
     * picture 4, music 5, video 6, doc 7, lock 8. onActivityResult reads it by these indices.
     */
    final ArrayList items;
    private InboxItem smsItem;
    private final AdapterView.OnItemClickListener itemClickListener;
    /**
     * Scratch holder reused for every bar; each use first fetches that bar's own params, so one
     * bar's width never carries over to another.
     */
    private ViewGroup.LayoutParams barLayoutParams;

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any matching click closes the
        // screen.
        if (view.getId() == IdRes.back_btn_goback) {
            finish();
        }
    }

    /**
     * Any single item's size feeds the total, so after redrawing the item's own cell, both size
     * texts and all bar widths are recomputed.
     */
    final void refreshForItem(final InboxItem dataItem) {
        this.refreshIntoItem(dataItem);
        this.refreshTotalSizes();
        Logger.debug(this.pageName, "refreshUiForStatus,dataItem=", dataItem);
    }

    final void refreshForLoad(final InboxItem dataItem, final boolean loadFinish) {
        // enable turns true at the first item whose finished flag is false, and the loop stops
        // there; with an empty list it stays false and the spinner is hidden.
        boolean enable = false;
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            final InboxItem item = (InboxItem) iterator.next();
            if (!item.finished) {
                enable = true;
                break;
            }
        }
        if (enable) {
            this.showLoading();
        } else {
            this.hideLoading();
        }
        // dataItem and loadFinish affect only this log line, not whether the spinner shows.
        Logger.debug(this.pageName, "refreshUiForStatus,dataItem=", dataItem,

                ",loadFinish=", Boolean.valueOf(loadFinish));
    }

    private void refreshIntoItem(final InboxItem item) {
        // Grid cells are looked up by the item set as their tag; when the item's cell is not
        // currently attached, null comes back and only the log line runs.
        View itemView = this.gridView.findViewWithTag(item);
        if (itemView != null) {
            this.adapter.updateItemView(itemView, item);
        }

        Logger.debug(this.pageName, "refreshInto,intoItem:", item);
    }

    private void refreshTotalSizes() {
        // The stored "_num" value chooses which pair of stored totals to read: 1 reads the
        // "_sdSize" pair, 2 reads the "_sdInSize" pair, and any other value leaves both at zero.
        int sdNum = MessageNotifier.getInt(this.context, "_num", 0);
        long sdSize = 0L;
        long sdDataSize = 0L;
        if (sdNum == 1) {
            sdSize = MessageNotifier.getLong(this.context, "_sdSize", 0L);
            sdDataSize = MessageNotifier.getLong(this.context, "_sdSizeDa", 0L);
        } else if (sdNum == 2) {
            sdSize = MessageNotifier.getLong(this.context, "_sdInSize",

                    0L);
            sdDataSize = MessageNotifier.getLong(this.context, "_sdInSizeDa", 0L);
        }

        // The lock item is left out; only the eight data items' byte sizes are added into the
        // total.
        long bytes = this.contactItem.size + this.smsItem.size + this.contactRecordItem.size

                + this.appItem.size + this.pictureItem.size + this.musicItem.size + this.videoItem.size

                + this.docItem.size;
        oldSizeText.setText(getString(StringRes.inbox_old_size) + FileFormatter.formatSize(bytes));
        // Surplus is the stored total minus the stored data size, e.g. 32,000,000,000 minus
        // 20,000,000,000 formats 12,000,000,000 bytes. When no total was read, a fixed string
        // replaces the number, and the bar scale below becomes zero, so no bar width changes.
        if (sdSize > 0L) {
            surplusSizeText.setText(getString(StringRes.inbox_surplus_size) + FileFormatter.formatSize(sdSize - sdDataSize));
        } else {
            surplusSizeText.setText(getString(StringRes.inbox_surplus_size_indata));
        }

        // bytes represented by one unit of bar width; each bar is sized in proportion to the storage size
        bytes = sdSize / ImageConfig.screenWidth;
        // Each bar is visible when its item has data and gone when empty. Its width is set
        // to size / bytes-per-unit only when the item holds at least 10,000,000 bytes, the scale
        // is nonzero and the ratio exceeds 1. Otherwise the bar keeps the width its layout params
        // already hold. For example, sdSize 32,000,000,000 on a 1080-wide screen gives 29,629,629
        // bytes per unit, so a 100,000,000-byte item gets width 3.
        if (this.contactItem.size != 0L) {
            this.contactBar.setVisibility(View.VISIBLE);
            // The bytes != 0 check guards the division; the scale is zero whenever the stored
            // total is smaller than the screen width or was never read.
            if (this.contactItem.size >= this.barMinSize && bytes != 0L

                    && this.contactItem.size / bytes > 1L) {
                this.barLayoutParams = this.contactBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.contactItem.size / bytes);
                this.contactBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.contactBar.setVisibility(View.GONE);
        }

        if (this.smsItem.size != 0L) {
            this.smsBar.setVisibility(View.VISIBLE);
            if (this.smsItem.size >= this.barMinSize && bytes != 0L

                    && this.smsItem.size / bytes > 1L) {
                this.barLayoutParams = this.smsBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.smsItem.size / bytes);
                this.smsBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.smsBar.setVisibility(View.GONE);
        }

        if (this.contactRecordItem.size != 0L) {
            // The bar found under IdRes.content belongs to the contact record item, not to a
            // separate category.
            this.contentBar.setVisibility(View.VISIBLE);
            if (this.contactRecordItem.size >= this.barMinSize && bytes != 0L

                    && this.contactRecordItem.size / bytes > 1L) {
                this.barLayoutParams = this.contentBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.contactRecordItem.size / bytes);
                this.contentBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.contentBar.setVisibility(View.GONE);
        }

        if (this.appItem.size != 0L) {
            this.appBar.setVisibility(View.VISIBLE);
            if (this.appItem.size >= this.barMinSize && bytes != 0L

                    && this.appItem.size / bytes > 1L) {
                this.barLayoutParams = this.appBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.appItem.size / bytes);
                this.appBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.appBar.setVisibility(View.GONE);
        }

        if (this.pictureItem.size != 0L) {
            this.pictureBar.setVisibility(View.VISIBLE);
            if (this.pictureItem.size >= this.barMinSize && bytes != 0L

                    && this.pictureItem.size / bytes > 1L) {
                this.barLayoutParams = this.pictureBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.pictureItem.size / bytes);
                this.pictureBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.pictureBar.setVisibility(View.GONE);
        }

        if (this.musicItem.size != 0L) {
            this.musicBar.setVisibility(View.VISIBLE);
            if (this.musicItem.size >= this.barMinSize && bytes != 0L

                    && this.musicItem.size / bytes > 1L) {
                this.barLayoutParams = this.musicBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.musicItem.size / bytes);
                this.musicBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.musicBar.setVisibility(View.GONE);
        }

        if (this.videoItem.size != 0L) {
            this.videoBar.setVisibility(View.VISIBLE);
            if (this.videoItem.size >= this.barMinSize && bytes != 0L

                    && this.videoItem.size / bytes > 1L) {
                this.barLayoutParams = this.videoBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.videoItem.size / bytes);
                this.videoBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.videoBar.setVisibility(View.GONE);
        }

        if (this.docItem.size != 0L) {
            this.docBar.setVisibility(View.VISIBLE);
            if (this.docItem.size >= this.barMinSize && bytes != 0L

                    && this.docItem.size / bytes > 1L) {
                this.barLayoutParams = this.docBar.getLayoutParams();
                this.barLayoutParams.width = (int) (this.docItem.size / bytes);
                this.docBar.setLayoutParams(this.barLayoutParams);
            }
        } else {
            this.docBar.setVisibility(View.GONE);
        }

    }

    private void initItems() {
        // Clearing first keeps the list at nine entries if this runs again, and the add order
        // below fixes the indices that onActivityResult relies on.
        this.items.clear();
        this.contactItem = new InboxContactItem(this, DrawableRes.ib_contact,

                        this.getString(StringRes.inbox_contact), DrawableRes.ib_contact,

                        ColorRes.contacts_color);
        this.items.add(this.contactItem);
        this.smsItem = new InboxSmsItem(this, DrawableRes.ib_sms, getString(StringRes.inbox_sms),

                DrawableRes.ib_sms, ColorRes.sms_color);
        this.items.add(this.smsItem);
        this.contactRecordItem = new ContactRecordItem(this, DrawableRes.ib_contactrecord,

                this.getString(StringRes.inbox_contactrecord),

                DrawableRes.ib_contactrecord,

                ColorRes.content_color);
        this.items.add(this.contactRecordItem);
        this.appItem = new InboxAppItem(this, DrawableRes.ib_app, getString(StringRes.inbox_app),
                DrawableRes.ib_app,

                ColorRes.app_color);
        this.items.add(this.appItem);
        this.pictureItem = new InboxPictureItem(this, DrawableRes.ib_picture,

                getString(StringRes.inbox_img), DrawableRes.ib_picture,

                ColorRes.image_color);
        this.items.add(this.pictureItem);
        this.musicItem = new InboxMusicItem(this, DrawableRes.ib_music,

                getString(StringRes.inbox_music), DrawableRes.ib_music,

                ColorRes.music_color);
        this.items.add(this.musicItem);
        this.videoItem = new InboxVideoItem(this, DrawableRes.ib_video,

                getString(StringRes.inbox_video), DrawableRes.ib_video,

                ColorRes.video_color);
        this.items.add(this.videoItem);
        this.docItem = new InboxDocItem(this, DrawableRes.ib_doc, getString(StringRes.inbox_doc),
                DrawableRes.ib_doc,

                ColorRes.doc_color);
        this.items.add(this.docItem);
        // The lock item gets 0 as its colour argument and has no bar and no share in the size
        // totals.
        this.lockItem = new LockItem(this, DrawableRes.ib_lock, getString(StringRes.inbox_lock),

                DrawableRes.ib_lock, 0);
        this.items.add(this.lockItem);
        // Loading starts only after every item field is assigned, so a refresh triggered while
        // loading finds all eight data item fields that refreshTotalSizes reads already set.
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            final InboxItem item = (InboxItem) iterator.next();
            item.load();
        }

    }

    private void initViews() {
        this.contactBar = this.findViewById(IdRes.contact);
        this.smsBar = this.findViewById(IdRes.sms);
        this.contentBar = this.findViewById(IdRes.content);
        this.appBar = this.findViewById(IdRes.app);
        this.pictureBar = this.findViewById(IdRes.picture);
        this.musicBar = this.findViewById(IdRes.music);
        this.videoBar = this.findViewById(IdRes.video);
        this.docBar = this.findViewById(IdRes.doc);
        // The storagePath format string is filled with the storage path PathUtil returns for the
        // application context.
        final TextView pathText = (TextView) this.findViewById(IdRes.path_tv);
        pathText.setText(String.format(this.getResources().getString(StringRes.storagePath),

                PathUtil.getStoragePath(this.getApplicationContext())));
    }

    protected void showLoading() {
        // Calling startAnimation again restarts the rotation from its beginning.
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.startAnimation(this.rotateAnim);
    }

    protected void hideLoading() {
        // The animation is cleared before hiding so it does not keep running on a view that is
        // gone.
        this.loadingView.clearAnimation();
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_inbox);
        this.backButton = (ImageView) this.findViewById(IdRes.back_btn_goback);
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);
        this.loadingView = (ImageView) this.findViewById(IdRes.file_item_loading);
        // The spinner starts visible but not rotating until showLoading starts it or hideLoading
        // hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        this.titleText = (TextView) this.findViewById(IdRes.head_title_txt);
        this.titleText.setText(StringRes.inbox);
        this.oldSizeText = (TextView) this.findViewById(IdRes.some_size);
        this.surplusSizeText = (TextView) this.findViewById(IdRes.all_size);
        this.rotateAnim = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each cycle.
        LinearInterpolator interpolator = new LinearInterpolator();
        this.rotateAnim.setInterpolator(interpolator);
        this.gridView = (GridView) this.findViewById(IdRes.file_management_grid);
        this.adapter = new InboxAdapter(this);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        // initViews runs before initItems so the bar views and path text are found before any item
        // starts loading.
        this.initViews();
        this.initItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code doubles as an index into items: codes 0, 1 and 2 are ignored, and e.g.
        // code 4 reloads the picture item, whatever resultCode is.
        if (requestCode > 2) {
            ((InboxItem) this.items.get(requestCode)).load();
        }

    }
}
