/*
 * Lets the user review sets of similar photos in an expandable list and choose which to delete.
 * The data goes in and out through public static fields. createIntent fills photoGroups and
 * selectedPaths. onCreate splits each group into rows of at most six photos, keeping each group's
 * similar tag, and showContent builds or refreshes the adapter and expands the groups. onClick
 * drops rows with fewer than two photos, writes the rest and the selection back into the statics
 * with RESULT_OK, or clears the statics with RESULT_CANCELED.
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
import android.widget.ExpandableListView;

import com.cx.base.CXActivity;
import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoIntegers;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.PhotoStrings;
import com.cx.module.photo.ui.PhotoPreviewActivity;
import com.cx.module.photo.ui.TitleBar;
import com.cx.module.photo.ui.TitleBarFactory;
import com.cx.tidy.photo.PhotoScanner;

import java.util.ArrayList;
import java.util.Iterator;

public class CheckImgSimilarActivity extends CXActivity implements View.OnClickListener {
	/**
	 * These are static, so each launch sees whatever the last createIntent, resetState or onClick
	 * left in them.
	 */
	public static ArrayList photoGroups = null, selectedPaths = null, callerList = null;
	SimilarAdapter adapter = null;
	TitleBar titleBar;
	ExpandableListView expandableList;
	Button deleteButton;
	int columnCount;
	ArrayList groups = null;
	/**
	 * Holds its own copy of the selectedPaths entries, so the adapter changes this list and not
	 * the caller's list.
	 */
	private ArrayList selectedItems = null;
    int checkedIndex = -1;
    Handler handler = new Handler();
	
    
    public static Intent createIntent(Context context, ArrayList pgs, ArrayList selected) {
    	Intent intent = new Intent(context, CheckImgSimilarActivity.class);
    	// Clears callerList, so onClick refills a caller list only if something else has set it
    	// after this call.
    	callerList = null;
    	photoGroups = pgs;
    	selectedPaths = selected;
    	return intent;
    }
    
	/**
	 * Gathers photos from every row whose timestamp matches, so a set split across several
	 * six-photo rows comes back whole. Rows of 6 and 3 photos with that timestamp give 9 items. If
	 * no row matches, the list is empty.
	 */
	final ArrayList photosInGroup(long timestamp) {
		ArrayList outs = new ArrayList();
		for (Object o : groups) {
			PhotoGroup g = (PhotoGroup)o;
			for (Object pho : g.getPhotos()) {
				ImageItem pic = (ImageItem)pho;
				if (g.getTimestamp() == timestamp) {
					outs.add(pic);
				}
			}
		}
		return outs;
	}
    
    public static void resetState() {
    	callerList = null;
    	photoGroups = null;
    	selectedPaths = null;
    }
    
	// Splits each group into rows of at most 6 photos, keeping the similar tag.
	private void buildGroups() {
		// A new row starts when the current one holds 6 photos or the timestamp changes. Each new
		// row copies the source group's similar tag, so rows from one set keep the same tag.
		PhotoGroup current = null;
		for (Object pg : photoGroups) {
			for (Object img : ((PhotoGroup)pg).getPhotos()) {
				if (current == null || current.getPhotos().size() >= 6 
						|| current.getTimestamp() != ((PhotoGroup)pg).getTimestamp()
					) {
					current = new PhotoGroup(((PhotoGroup)pg).getTimestamp(), 
							((PhotoGroup)pg).getTitle(), new ArrayList());
					current.setSimilarTag(((PhotoGroup)pg).getSimilarTag());
					groups.add(current);
				}
				current.getPhotos().add(img);
			}
		}
	}
    								
	private View emptyView = null;
    /**
     * Unlike the content path, this also resets the title bar, then hides the content and inflates
     * the stub only once.
     */
    final void showEmptyView() {
    	titleBar.reset();
        findViewById(PhotoIds.content).setVisibility(View.GONE);
        if (emptyView == null) {
            emptyView = ((ViewStub)findViewById(PhotoIds.viewstub_show_empty)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }
    
	final void showContent() {
		if (groups == null || groups.isEmpty()) {
			showEmptyView();
		}
		else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			this.findViewById(PhotoIds.content).setVisibility(View.VISIBLE);
			// The adapter is built once from the local groups and selection and is then only given
			// new data through setData.
			if (adapter == null) {
				adapter = new SimilarAdapter(context, groups,
					selectedItems, checkedIndex, checkedIndex,
					columnCount, 
					new PhotoChangeWrapper(loaderCallback),
					selectionListener,
					adapterClickListener
				);
			} else {
				adapter.setData(groups);
			}
			expandableList.setAdapter(adapter);
			// When more than one entry is shown, the loop starts at 1 and leaves the first group
			// collapsed. A single group is expanded.
			boolean compacted = expandableList.getCount() <= 1;
			for (int i = compacted ? 0 : 1, num = expandableList.getCount(); i < num; ++i) {
				expandableList.expandGroup(i);
			}
		}
	}
	
	/**
	 * Packs the current rows again with the six-per-timestamp rule and keeps each similar tag.
	 * Rows of 6, 1 and 6 photos with one timestamp become 6, 6 and 1.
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
					current.setSimilarTag(((PhotoGroup)pg).getSimilarTag());
					array.add(current);
				}
				current.getPhotos().add(img);
			}
		}
		// Refilled in place, so the list object that was given to the adapter keeps holding the
		// rows.
		groups.clear();
		groups.addAll(array);
	}
	
	/**
	 * The listener classes receive this activity, so they can use its package-private fields and
	 * methods.
	 */
	@SuppressLint("InflateParams")
	private View.OnClickListener deleteListener = new SimilarDeleteListener(this);
	@SuppressLint("InflateParams")
	private View.OnClickListener adapterClickListener = new AdapterClickListener(this);
	
    PhotoChangeListener loaderCallback = new SimilarLoaderCallback(this);
    
	private SelectionCallback selectionListener = new SimilarSelectionListener(this);
	
	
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
	
	View.OnClickListener titleClickListener = new SimilarTitleClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PhotoLayouts.act_ch_img_similar);
		titleBar = TitleBarFactory.create(context, findViewById(PhotoIds.title_content));
		titleBar.setTitle(PhotoStrings.photo_similar);
		titleBar.setBackListener(this);
		expandableList = ((ExpandableListView)findViewById(PhotoIds.exlistview));
		expandableList.setGroupIndicator(null);
		deleteButton = ((Button)findViewById(PhotoIds.btn));
		deleteButton.setOnClickListener(deleteListener);
		deleteButton.setText(PhotoStrings.check_delete);
		// groups starts empty, so with no photoGroups, showContent falls through to the empty
		// view.
		groups = new ArrayList();
		if (photoGroups != null) {
			buildGroups();
		}
		selectedItems = new ArrayList();
		if (selectedPaths != null) {
			selectedItems.addAll(selectedPaths);
		}
		Resources res = getResources();
		// The adapter is not created here. The layout listener registered last receives the
		// activity and the resources.
		columnCount = res.getInteger(PhotoIntegers.tidy_columns);
		expandableList.getViewTreeObserver().addOnGlobalLayoutListener(
				new SimilarLayoutListener(this, res));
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
			// This local list is the adapter's own list and shadows the groups field. The iterator
			// removal below therefore edits the adapter's data in place.
			ArrayList groups = adapter.getGroups();
			// Groups with fewer than two photos are no longer similar sets.
			for (Iterator g = groups.iterator(); g.hasNext(); ) {
				PhotoGroup group = (PhotoGroup)g.next();
				if (group.getPhotos().size() < 2) {
					g.remove();
				}
			}
			photoGroups = groups;
			selectedPaths = adapter.getSelectedPaths();
			// A caller list is refilled in place with the paths of the rows that remain.
			if (callerList != null) {
				callerList.clear();
				callerList.addAll(PhotoScanner.collectPaths(photoGroups));
			}
			// The launch intent is returned unchanged; the result data is in the statics.
			setResult(Activity.RESULT_OK, getIntent());
		}
		else {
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
