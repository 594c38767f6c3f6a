/*
 * Lets the user review a flat list of photos in a grid and choose which to delete. The data goes
 * in and out through public static fields. createIntentWithMerge sets photoList and selectedPaths
 * and, when no selection is given, preselects every photo. onCreate copies the statics into local
 * lists, and showContent fills the header and the grid adapter. onClick returns the adapter's
 * items and selection through the statics, either by refilling the caller's lists in place in
 * merge mode or by replacing the static references.
 */
package com.cx.tidy.photo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoIntegers;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.PhotoStrings;
import com.cx.module.photo.listener.SelectionListener;
import com.cx.module.photo.ui.PhotoPreviewActivity;
import com.cx.module.photo.ui.TipBar;
import com.cx.module.photo.ui.TipBarFactory;
import com.cx.module.photo.ui.TitleBar;
import com.cx.module.photo.ui.TitleBarFactory;

import java.util.ArrayList;

public class CheckImgUselessActivity extends CXActivity implements View.OnClickListener {
	/**
	 * These are static, so they keep the last values set by createIntentWithMerge, onClick or
	 * resetState.
	 */
	public static ArrayList photoList = null, selectedPaths = null;
	/**
	 * When true, onClick copies the results into the caller's existing list objects instead of
	 * swapping in the adapter's lists.
	 */
	public static boolean mergeResults = false;
	UselessAdapter adapter = null;
	TitleBar titleBar;
	TipBar tipBar;
	GridView gridView;
	Button deleteButton;
	int columnCount;
	/**
	 * Holds its own copy of photoList, so the adapter works on this list while the caller's list
	 * stays untouched until onClick.
	 */
	private ArrayList items = null;
	private ArrayList selectedItems = null;
    int checkedIndex = -1;
    Handler handler = new Handler();
	
    
    /**
     * Same as createIntentWithMerge with merge mode off.
     */
    public static Intent createIntent(Context context, ArrayList pics, ArrayList selected) {
    	return createIntentWithMerge(context, pics, selected, false);
    }

    public static Intent createIntentWithMerge(Context context, ArrayList pics, ArrayList selected, boolean mergeAction) {
    	Intent intent = new Intent(context, CheckImgUselessActivity.class);
    	mergeResults = mergeAction;
    	photoList = pics;
    	// With no selection given, every photo's path is preselected: 4 photos give 4 paths. If
    	// pics is null, selected stays null.
    	if (selected == null && pics != null) {
    		selected = new ArrayList();
    		for (Object o : pics) {
    			selected.add(((ImageItem)o).getPath());
    		}
    	}
    	selectedPaths = selected;
    	return intent;
    }
    
    /**
     * onClick calls this on cancel, which also turns merge mode off for the next launch.
     */
    public static void resetState() {
    	mergeResults = false;
    	photoList = null;
    	selectedPaths = null;
    }
    
	private View emptyView = null;
    /**
     * A ViewStub inflates only once, so the inflated view is cached in emptyView and reused.
     */
    final void showEmptyView() {
        findViewById(PhotoIds.content).setVisibility(View.GONE);
        if (emptyView == null) {
            emptyView = ((ViewStub)findViewById(PhotoIds.viewstub_show_empty)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }
    
	final void showContent() {
		if (items == null || items.isEmpty()) {
			showEmptyView();
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			this.findViewById(PhotoIds.content).setVisibility(View.VISIBLE);
			// The header label shows the number of items through a format string. The header's
			// delete view uses the same listener as the bottom button.
			View v = this.findViewById(PhotoIds.useless_group);
			TextView label = (TextView)v.findViewById(PhotoIds.time);
			label.setText(context.getString(PhotoStrings.useless_group_tip, items.size()));
			TextView deleteButton = (TextView)v.findViewById(PhotoIds.delete);
			deleteButton.setText(PhotoStrings.check_delete);
			deleteButton.setOnClickListener(deleteClickListener);
			
			// The adapter is built once from the local lists and is then only given new data
			// through setData.
			if (adapter == null) {
				adapter = new UselessAdapter(context, items,
					selectedItems, checkedIndex, checkedIndex, 
					new PhotoChangeWrapper(loaderCallback),
					selectionListener
				);
			} else {
				adapter.setData(items);
			}
			gridView.setAdapter(adapter);
		}
	}
	
	/**
	 * The listener classes receive this activity, so they can use its package-private fields and
	 * methods.
	 */
	@SuppressLint("InflateParams")
	private View.OnClickListener deleteClickListener = new UselessDeleteListener(this);
    
	private View.OnClickListener titleClickListener = new UselessTitleClickListener(this);
	
	private SelectionListener selectionListener = new UselessSelectionListener(this);
	
    PhotoChangeListener loaderCallback = new UselessLoaderCallback(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result but RESULT_OK leaves the selection unchanged.
		if (Activity.RESULT_OK != resultCode) {
			return ;
		}
		if (adapter != null) {
			// The preview screen's statics are read and cleared before they are applied.
			// requestCode is not checked.
			ArrayList selected = PhotoPreviewActivity.resultSelected;
			long size = PhotoPreviewActivity.resultSelectedSize;
			PhotoPreviewActivity.resetStatics();
			if (null != selected) {
				adapter.updateSelection(selected, size);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PhotoLayouts.act_ch_img_useless);
		titleBar = TitleBarFactory.create(context, findViewById(PhotoIds.title_content));
		titleBar.setTitle(PhotoStrings.photo_useless);
		titleBar.setBackListener(this);
		titleBar.setRightAction(titleClickListener, false);
		tipBar = TipBarFactory.create(context, findViewById(PhotoIds.title_tip_content));
		gridView = (GridView)findViewById(PhotoIds.gridview);
		Resources res = getResources();
		columnCount = res.getInteger(PhotoIntegers.tidy_columns);
		gridView.setColumnWidth(columnCount);
		deleteButton = ((Button)findViewById(PhotoIds.btn));
		deleteButton.setOnClickListener(deleteClickListener);
		// items starts empty, so with no photoList, showContent shows the empty view.
		items = new ArrayList();
		if (photoList != null) {
			items.addAll(photoList);
		}
		selectedItems = new ArrayList();
		if (selectedPaths != null) {
			selectedItems.addAll(selectedPaths);
		}
		// The adapter is not created here. The layout listener receives the activity and the
		// resources.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(
				new UselessLayoutListener(this, res));
	}

	@Override
	public void onClick(final View v) {
		// Back returns RESULT_OK only when the adapter reports changed, and the button with id btn
		// does so whenever an adapter exists. Otherwise the screen cancels and clears the statics.
		boolean finish = false;
		if (v.getId() == PhotoIds.back) {
			if (adapter != null) {
				finish = adapter.changed;
			}
		} else if (v.getId() == PhotoIds.btn) {
			if (adapter != null) {
				finish = true;
			}
		}
		if (finish) {
			// In merge mode the caller's lists are updated in place.
			if (mergeResults && photoList != null && selectedPaths != null) {
				photoList.clear();
				photoList.addAll(adapter.getItems());
				
				selectedPaths.clear();
				selectedPaths.addAll(adapter.getSelectedPaths());
			} else {
				photoList = adapter.getItems();
				selectedPaths = adapter.getSelectedPaths();
			}
			// The launch intent is returned unchanged; the result is in the statics.
			setResult(Activity.RESULT_OK, getIntent());
		} else {
			setResult(Activity.RESULT_CANCELED);
			resetState();
		}
		finish();
	}

	
	@Override
	public void onBackPressed() {
		// Sends system back through the title back button so it gets the same result handling.
		titleBar.getBackButton().performClick();
	}
}
