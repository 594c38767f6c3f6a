/*
 * Lets the user review screenshot photos, grouped by timestamp, and choose which to delete. The
 * data goes in and out through public static fields rather than Intent extras. The caller fills
 * them with createIntent or createIntentForPhotos before starting the activity. onCreate copies
 * them into local lists, splitting each group into rows of at most six photos that share a
 * timestamp, and showContent later builds or refreshes the adapter from those lists. onClick
 * either writes the adapter's groups and selected paths back into the statics with RESULT_OK, or
 * clears them with RESULT_CANCELED, so the caller reads the statics once the result arrives.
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
import android.widget.ListView;

import com.cx.base.CXActivity;
import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;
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
import com.cx.tidy.photo.PhotoScanner;

import java.util.ArrayList;

public class CheckImgScreenShotActivity extends CXActivity implements View.OnClickListener {
	/**
	 * These are static, so values set for one launch stay until createIntent,
	 * createIntentForPhotos, resetState or the cancel path in onClick replaces or clears them.
	 */
	public static ArrayList photoGroups = null, selectedPaths = null, callerList = null;
	ScreenShotAdapter adapter = null;
	TitleBar titleBar;
	TipBar tipBar;
	ListView listView;
	Button deleteButton;
	int columnCount;
	/**
	 * Display rows built from photoGroups; showContent treats an empty list as nothing to show.
	 */
	private ArrayList groups = null;
	/**
	 * Holds its own copy of the selectedPaths entries, so adapter edits go to this list and not to
	 * the caller's list until onClick copies the result back.
	 */
	private ArrayList selectedItems = null;
    int checkedIndex = -1;
    Handler handler = new Handler();
	
    
    /**
     * Sets callerList to null so that onClick does not refill a flat list left over from an
     * earlier createIntentForPhotos launch.
     */
    public static Intent createIntent(Context context, ArrayList pgs, ArrayList selected) {
    	Intent intent = new Intent(context, CheckImgScreenShotActivity.class);
    	callerList = null;
    	photoGroups = pgs;
    	selectedPaths = selected;
    	return intent;
    }
    
    /**
     * onClick calls this on cancel so the next launch starts without stale lists.
     */
    public static void resetState() {
    	callerList = null;
    	photoGroups = null;
    	selectedPaths = null;
    }
    
    /**
     * Groups a flat photo list with PhotoScanner.groupPhotos and keeps the flat list in
     * callerList, so onClick can refill it with the paths that remain. When selected is null,
     * every photo's path is preselected: two groups of 3 and 2 photos yield 5 paths. If grouping
     * returns null, selected stays null.
     */
    public static Intent createIntentForPhotos(Context context, ArrayList photos, ArrayList selected) {
    	Intent intent = new Intent(context, CheckImgScreenShotActivity.class);
    	callerList = photos;
    	photoGroups = PhotoScanner.groupPhotos(photos);
    	if (selected == null && photoGroups != null) {
    		selected = new ArrayList();
    		for (PhotoGroup pg : (ArrayList<PhotoGroup>) photoGroups) {
    			ArrayList group = pg.getPhotos();
    			for (int i = 0, num = group.size(); i < num; ++i) {
    				selected.add(((ImageItem)group.get(i)).getPath());
    			}
    		}
    	}
    	selectedPaths = selected;
    	return intent;
    }
    
	// Splits each group into rows of at most 6 photos sharing the same timestamp.
	private void buildGroups() {
		// current carries over between source groups, and a new row starts when it already holds 6
		// photos or when the timestamp differs. One group of 14 photos gives rows of 6, 6 and 2.
		// Consecutive source groups with equal timestamps share rows, and a shared row keeps the
		// title of the first of them.
		PhotoGroup current = null;
		for (Object pg : photoGroups) {
			for (Object img : ((PhotoGroup)pg).getPhotos()) {
				if (current == null || current.getPhotos().size() >= 6 
					|| current.getTimestamp() != ((PhotoGroup)pg).getTimestamp()
						) {
					current = new PhotoGroup(((PhotoGroup)pg).getTimestamp(), 
							((PhotoGroup)pg).getTitle(), new ArrayList());
					groups.add(current);
				}
				current.getPhotos().add(img);
			}
		}
	}
    								
	private View emptyView = null;
    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in emptyView and reused
     * on later calls.
     */
    final void showEmptyView() {
        findViewById(PhotoIds.content).setVisibility(View.GONE);
        if (emptyView == null) {
            emptyView = ((ViewStub)findViewById(PhotoIds.viewstub_show_empty)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }
    
	/**
	 * The adapter is built once from the local groups and selection and is then only given new
	 * data through setData. The list adapter is set again on every call.
	 */
	final void showContent() {
		if (groups == null || groups.isEmpty()) {
			showEmptyView();
		}
		else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			this.findViewById(PhotoIds.content).setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new ScreenShotAdapter(context, groups,
					selectedItems, checkedIndex, checkedIndex,
					columnCount, 
					new PhotoChangeWrapper(loaderCallback),
					selectionListener,
					itemClickListener
				);
			} else {
				adapter.setData(groups);
			}
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Applies the same rule as buildGroups to the current rows, packing them back to six per
	 * timestamp. Rows of 6, 1 and 6 photos with one timestamp become 6, 6 and 1.
	 */
	final void regroupPhotos() {
		PhotoGroup current = null;
		ArrayList array = new ArrayList();
		for (Object pg : groups) {
			for (Object img : ((PhotoGroup)pg).getPhotos()) {
				if (current == null || current.getPhotos().size() >= 6 
					|| current.getTimestamp() != ((PhotoGroup)pg).getTimestamp()
						) {
					current = new PhotoGroup(((PhotoGroup)pg).getTimestamp(), 
							((PhotoGroup)pg).getTitle(), new ArrayList());
					array.add(current);
				}
				current.getPhotos().add(img);
			}
		}
		// groups is refilled in place rather than replaced, so the list object that was passed to
		// the adapter still holds the rows.
		groups.clear();
		groups.addAll(array);
	}
	
	/**
	 * The listener classes receive this activity, so they can use its package-private fields and
	 * methods.
	 */
	@SuppressLint("InflateParams")
	private View.OnClickListener deleteListener = new ScreenShotDeleteListener(this);
	
    PhotoChangeListener loaderCallback = new ScreenShotLoaderCallback(this);
    
	private SelectionListener selectionListener = new ScreenShotSelectionListener(this);
	
	@SuppressLint("InflateParams")
	private View.OnClickListener itemClickListener = new ScreenShotItemClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result but RESULT_OK leaves the selection as it was.
		if (Activity.RESULT_OK != resultCode) {
			return ;
		}
		if (adapter != null) {
			// The preview screen's statics are read and cleared before they are applied, so they
			// cannot be applied again by a later result. requestCode is not checked.
			ArrayList selected = PhotoPreviewActivity.resultSelected;
			long size = PhotoPreviewActivity.resultSelectedSize;
			PhotoPreviewActivity.resetStatics();
			if (null != selected) {
				adapter.updateSelection(selected, size);
			}
		}
	}
	
	private View.OnClickListener titleClickListener = new ScreenShotTitleClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PhotoLayouts.act_ch_img);
		titleBar = TitleBarFactory.create(context, findViewById(PhotoIds.title_content));
		titleBar.setTitle(PhotoStrings.photo_screenshot);
		titleBar.setBackListener(this);
		titleBar.setRightAction(titleClickListener, false);
		tipBar = TipBarFactory.create(context, findViewById(PhotoIds.title_tip_content));
		listView = (ListView)findViewById(PhotoIds.listview);
		deleteButton = ((Button)findViewById(PhotoIds.btn));
		deleteButton.setOnClickListener(deleteListener);
		deleteButton.setText(PhotoStrings.check_delete);
		// groups starts empty, so if photoGroups is null, showContent shows the empty view.
		groups = new ArrayList();
		if (photoGroups != null) {
			buildGroups();
		}
		selectedItems = new ArrayList();
		if (selectedPaths != null) {
			selectedItems.addAll(selectedPaths);
		}
		Resources res = getResources();
		// The adapter is not created here. A global layout listener, registered last, receives the
		// activity and the resources.
		columnCount = res.getInteger(PhotoIntegers.tidy_columns);
		listView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ScreenShotLayoutListener(this, res));
	}

	/**
	 * Back returns RESULT_OK only when the adapter reports changed, and the button with id btn
	 * does so whenever an adapter exists. Every other case, including a click before the adapter
	 * is built, cancels and clears the statics.
	 */
	@Override
	public void onClick(final View v) {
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
			// photoGroups now holds the adapter's rows and not the caller's original groups.
			// callerList is refilled in place, so the caller's own list shows the edit.
			photoGroups = adapter.getGroups();
			selectedPaths = adapter.getSelectedPaths();
			if (callerList != null) {
				callerList.clear();
				callerList.addAll(PhotoScanner.collectPaths(photoGroups));
			}
			// The Intent returned is the launch intent, with nothing added; the payload is in the
			// statics.
			setResult(Activity.RESULT_OK, getIntent());
		} else {
			setResult(Activity.RESULT_CANCELED);
			resetState();
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Sends system back through the title back button, so it follows the same result logic as
		// onClick.
		titleBar.getBackButton().performClick();
	}
}
