/*
 * Shows an upload task list and a download task list as two ViewPager pages under matching tabs,
 * with a batch-edit mode drawn as top and bottom panels that slide in and out. Tab clicks, page
 * swipes and the "tabIndex" start extra all go through selectUploadTab or selectDownloadTab, which
 * restyle the tabs, close the batch panels if they are open, and set currentFragment. The more
 * menu, select-all and delete actions then act on currentFragment. The fragments call back through
 * TransportTaskListener: a task-list change toggles the more-menu icon, and a selection change
 * updates the count text, the delete button and the select-all label.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.base.widgets.DialogFactory;
import com.cx.huanji.AnimRes;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.cloud.TransportTaskListener;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudTransportListActivity extends CXFragmentActivity
		implements ViewPager.OnPageChangeListener, OnClickListener, TransportTaskListener {

	private TextView uploadTab=null;
	private TextView downloadTab=null;
	/**
	 * Target of every menu, select and delete action; set only by the two tab-select methods, so
	 * it stays null until one of them runs.
	 */
	TransportTaskFragment currentFragment=null;
	private FragmentManager fragmentManager=null;
	private TextView titleText=null;
	private ImageView moreMenuIcon=null;
	RelativeLayout topOperateLayout=null;
	RelativeLayout bottomOperateLayout=null;
	private TextView selectCountText=null;
	private TextView batchCancelText=null;
	TextView batchSelectText=null;
	private TextView batchDeleteText=null;
	/**
	 * Holds the delete confirmation dialog so the listener classes built with this activity can
	 * reach it.
	 */
	Dialog dialog=null;
	private ViewPager viewPager=null;
	/**
	 * Rebuilt on each showMoreMenu call; the field keeps the most recent popup.
	 */
	PopupWindow moreMenuPopup;
	private ImageView transportListIcon=null;
	/**
	 * Read before hiding the batch panels, so a back press or cancel click during a panel
	 * animation does not start a second hide.
	 */
	AtomicBoolean animating=new AtomicBoolean(false);
	/**
	 * The order is fixed: upload at 0, download at 1. The pager index, the tab clicks and onPageSelected
	 * all index into this list.
	 */
	private List fragments=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.cloud_transport_main_layout);
		uploadTab=(TextView) findViewById(IdRes.tv_cloud_upload);
		downloadTab=(TextView) findViewById(IdRes.tv_cloud_download);
		titleText=(TextView) findViewById(IdRes.tv_cloud_title_txt);
		moreMenuIcon=(ImageView) findViewById(IdRes.iv_more_menu);
		titleText.setText(StringRes.cloud_transport_title);
		moreMenuIcon.setVisibility(View.VISIBLE);
		moreMenuIcon.setOnClickListener(this);
		uploadTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		topOperateLayout=(RelativeLayout) findViewById(IdRes.rl_top_operate_layout);
		bottomOperateLayout=(RelativeLayout) findViewById(IdRes.rl_bottom_operate_layout);
		selectCountText=(TextView) findViewById(IdRes.tv_select_count);
		batchDeleteText=(TextView) findViewById(IdRes.iv_batch_delete);
		batchCancelText=(TextView) findViewById(IdRes.tv_batch_panel_cancel);
		batchSelectText=(TextView) findViewById(IdRes.tv_batch_select);
		fragmentManager = getSupportFragmentManager();
		fragments=new ArrayList();
		fragments.add(new UploadTaskFragment());
		fragments.add(new DownloadTaskFragment());
		viewPager=(ViewPager) findViewById(IdRes.transport_pager);
		viewPager.setAdapter(new TransportPagerAdapter(CloudTransportListActivity.this,  
          fragmentManager, fragments));
		viewPager.setOnPageChangeListener(this);
		transportListIcon=(ImageView) findViewById(IdRes.iv_transport_list);
		transportListIcon.setVisibility(View.GONE);
		Intent startIntent=getIntent();
		// Defaults to the upload page when there is no intent or no "tabIndex" extra.
		int tabIndex=0;
		if(startIntent!=null){
			tabIndex=startIntent.getIntExtra("tabIndex", 0);
		}
		this.viewPager.setCurrentItem(tabIndex);
		// Tab styling and currentFragment are set directly here instead of waiting for
		// onPageSelected. Any tabIndex other than 0 or 1 skips both branches, leaving
		// currentFragment null and the tabs unstyled until a tab is chosen.
		if(tabIndex==0){
			this.selectUploadTab();
		}else if(tabIndex==1){
			this.selectDownloadTab();
		}
		
		this.batchCancelText.setOnClickListener(this);
		this.batchSelectText.setOnClickListener(this);
		this.batchDeleteText.setOnClickListener(this);
		// Starts the batch panel text at a count of 0, the select-all label, and a disabled delete
		// button.
		this.resetSelectionState();
	}
	
	public void onTitleBackClick(View backView) {
		this.finishWithResult();
	}
	
	/**
	 * The "start all" or "stop all" label and its enabled state come from the current fragment
	 * each time the menu opens, so the menu reflects the task state at that moment. Requires
	 * currentFragment to be non-null, which onClick checks before calling.
	 */
	private void showMoreMenu(View anchorView){
		LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView=inflater.inflate(LayoutRes.cloud_transport_more_menu, null);
		MoreMenuClickListener clickListener=new MoreMenuClickListener(CloudTransportListActivity.this);
		TextView batchOperateText=(TextView) popView.findViewById(IdRes.tv_batch_operate);
		batchOperateText.setOnClickListener(clickListener);
		TextView batchControlText=(TextView) popView.findViewById(IdRes.tv_batch_control);
		batchControlText.setOnClickListener(clickListener);
		if(this.currentFragment.hasRunningTask()){
			batchControlText.setText(StringRes.stop_all);
		}else{
			batchControlText.setText(StringRes.start_all);
		}
		if(this.currentFragment.isBatchControlDisabled()){
			batchControlText.setEnabled(false);
		}else{
			batchControlText.setEnabled(true);
		}
		Display currentDisplay=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Menu width is 32% of the screen width, truncated, e.g. 1080 px * 0.32 = 345.6, giving
		// 345.
		int menuWidth=(int) (currentDisplay.getWidth()*0.32);
		Drawable menuDrawable=this.getResources().getDrawable(DrawableRes.cloud_more_menu_triangle);
		int drawableHeight=menuDrawable.getIntrinsicHeight();
		moreMenuPopup = new PopupWindow(popView,
				menuWidth,
				LayoutParams.WRAP_CONTENT);
		// Focus is needed for the popup's content view to receive the key events handled by
		// MoreMenuKeyListener.
		moreMenuPopup.setFocusable(true);
		moreMenuPopup.setBackgroundDrawable(null);
		View popContentView=moreMenuPopup.getContentView();
		popContentView.setOnKeyListener(new MoreMenuKeyListener(this));
		popContentView.setOnTouchListener(new MoreMenuTouchListener(this, popContentView));
		// The negative y offset lifts the popup by the triangle drawable's intrinsic height,
		// measured from the anchor's bottom edge.
		moreMenuPopup.showAsDropDown(anchorView, 0,
        		-drawableHeight);
	}

	/**
	 * The fragment is told first, so its list switches mode in step with the panels. With no
	 * current fragment, only the panels animate.
	 */
	final void setBatchPanelVisible(boolean visible){
		if(currentFragment!=null){
			this.currentFragment.setBatchMode(visible);
		}
		this.animateTopPanel(visible);
		this.animateBottomPanel(visible);
	}

	/**
	 * PanelAnimationListener is given 0 here for the top panel (1 for the bottom) and the
	 * requested visibility.
	 */
	final void animateTopPanel(boolean visible){
		Animation animation=null;
		if(visible){
			animation=AnimationUtils.loadAnimation(CloudTransportListActivity.this, AnimRes.window_top_in);
		}else{
			animation=AnimationUtils.loadAnimation(CloudTransportListActivity.this, AnimRes.window_top_out);}
		animation.setAnimationListener(new PanelAnimationListener(CloudTransportListActivity.this,0,visible));
		// When showing, the panel must be VISIBLE before the animation starts, or the slide-in
		// would not be drawn. When hiding, this method leaves visibility unchanged and the
		// animation alone moves the panel out.
		if(visible){
			this.topOperateLayout.setVisibility(View.VISIBLE);
			this.batchSelectText.setClickable(true);
		}
		this.topOperateLayout.startAnimation(animation);
	}

	final void animateBottomPanel(boolean visible){
		Animation animation=null;
		if(visible){
			animation=AnimationUtils.loadAnimation(CloudTransportListActivity.this, AnimRes.window_bottom_in);
		}else{
			animation=AnimationUtils.loadAnimation(CloudTransportListActivity.this, AnimRes.window_bottom_out);
		}
		animation.setAnimationListener(new PanelAnimationListener(CloudTransportListActivity.this,1,visible));
		if(visible){
			this.bottomOperateLayout.setVisibility(View.VISIBLE);
		}
		this.bottomOperateLayout.startAnimation(animation);
	}
	
	/**
	 * Resets the batch panel to nothing selected: the count is formatted with 0 and delete is
	 * disabled.
	 */
	final void resetSelectionState(){
		this.selectCountText.setText(String.format(this.getString(StringRes.cloud_transport_selecte_count),0));
		this.batchSelectText.setText(StringRes.cloud_select_all);
		this.batchDeleteText.setEnabled(false);
	}
	
	/**
	 * The highlight colour and the "_p" background go to the upload tab, and the normal ones go to
	 * the download tab.
	 */
	private void selectUploadTab(){
		this.uploadTab.setTextColor(this.getResources().getColor(ColorRes.cloud_transport_list_line_color));
		this.downloadTab.setTextColor(this.getResources().getColor(ColorRes.cloud_transport_list_top_txt_color));
		this.uploadTab.setBackgroundResource(DrawableRes.cloud_transport_upload_p);
		this.downloadTab.setBackgroundResource(DrawableRes.cloud_transport_download_n);
		boolean panelShowing=isTopPanelShowing();
		// Batch mode is closed before currentFragment changes, so setBatchPanelVisible turns off
		// batch mode on the list being left, not on the new one.
		if(panelShowing){
			setBatchPanelVisible(false);
		}
		this.currentFragment=(TransportTaskFragment) fragments.get(0);
		this.updateMoreMenuVisibility();
	}
	
	private void selectDownloadTab(){
		this.downloadTab.setTextColor(this.getResources().getColor(ColorRes.cloud_transport_list_line_color));
		this.uploadTab.setTextColor(this.getResources().getColor(ColorRes.cloud_transport_list_top_txt_color));
		this.uploadTab.setBackgroundResource(DrawableRes.cloud_transport_upload_n);
		this.downloadTab.setBackgroundResource(DrawableRes.cloud_transport_download_p);
		boolean panelShowing=isTopPanelShowing();
		if(panelShowing){
			setBatchPanelVisible(false);
		}
		this.currentFragment=(TransportTaskFragment) fragments.get(1);
		this.updateMoreMenuVisibility();
	}
	
	/**
	 * Hides the more-menu entry when the current list has no tasks. Also run from
	 * onTaskListChanged, so it follows additions and removals.
	 */
	private void updateMoreMenuVisibility(){
		if(this.currentFragment.getTaskCount()>0){
			this.moreMenuIcon.setVisibility(View.VISIBLE);
		}else{
			this.moreMenuIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The top panel's visibility stands in for whether batch mode is on.
	 */
	private boolean isTopPanelShowing(){
		return this.topOperateLayout!=null&&this.topOperateLayout.getVisibility()==View.VISIBLE;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
            boolean panelShowing=this.isTopPanelShowing();
            // Back is consumed only to close open panels that are not animating. In every other
            // case, including open panels mid-animation, the activity finishes, and the event
            // still passes to super.
            if(panelShowing&&!animating.get()){
                setBatchPanelVisible(false);
                return true;
            }else{
            	this.finishWithResult(); 
            }
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns RESULT_OK with no data intent on both the title back button and the back key.
	 */
	private void finishWithResult(){
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	@Override
	public void onTaskListChanged() {
		this.updateMoreMenuVisibility();
	}

	@Override
	public void onPageSelected(int position) {
		// Positions follow the fragment list order; any other position is ignored.
		switch(position){
		case 0:
			this.selectUploadTab();
			break;
		case 1:
			this.selectDownloadTab();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * For example, selectCount 3 with selectAll false shows a count of 3, enables delete, and
	 * keeps the select-all label.
	 */
	@Override
	public void onTaskSelectedState(int selectCount, boolean selectAll) {
		Logger.debug("CloudTransportListActivity", "onTaskSelectedState-->:"+selectCount+","+selectAll);
		this.selectCountText.setText(String.format(this.getString(StringRes.cloud_transport_selecte_count),selectCount));
		if(selectCount>0){
			this.batchDeleteText.setEnabled(true);
		}else{
			this.batchDeleteText.setEnabled(false);
		}
		if(selectAll){
			this.batchSelectText.setText(StringRes.cloud_cancel_select);
		}else{
			this.batchSelectText.setText(StringRes.cloud_select_all);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View clickView) {
		Logger.debug("CloudTransportListActivity", "Text:"+clickView.getId());
		int clickId=clickView.getId();
		// The tab is restyled first and the pager then moves. When the page actually changes,
		// onPageSelected runs the same select method a second time.
		if(clickId==IdRes.tv_cloud_upload){
			this.selectUploadTab();
			this.viewPager.setCurrentItem(0);
		}else if(clickId==IdRes.tv_cloud_download){
			this.selectDownloadTab();
			this.viewPager.setCurrentItem(1);
		}else if(clickId==IdRes.iv_more_menu){
			// The menu opens only when the current list has tasks and batch mode is off.
			if(this.currentFragment!=null&&this.currentFragment.getTaskCount()>0
					&&!isTopPanelShowing()){
				this.showMoreMenu(clickView);
			}
		}else if(clickId==IdRes.tv_batch_panel_cancel){
			boolean panelShowing=this.isTopPanelShowing();
			if(panelShowing&&!animating.get()){
				this.setBatchPanelVisible(false);	
			}
		}else if(clickId==IdRes.tv_batch_select){
			if(this.currentFragment!=null){
				// The label set by onTaskSelectedState decides the direction: if it reads "select
				// all", everything is selected; otherwise everything is cleared.
				if(this.batchSelectText.getText().toString()
						.equals(this.getString(StringRes.cloud_select_all))){
					this.currentFragment.selectAll(true);
				}else{
					this.currentFragment.selectAll(false);
				}
			}
		}else if(clickId==IdRes.iv_batch_delete){
			String doubleCheckHint="";
			// task type 1 is download, 2 is upload
			if(this.currentFragment.getTaskType()==1){
				doubleCheckHint=this.getString(StringRes.cloud_transport_delete_download_task);
			}else if(this.currentFragment.getTaskType()==2){
				doubleCheckHint=this.getString(StringRes.cloud_transport_delete_upload_task);
			}
			// What cancel and confirm do is handled by the two listener classes, each built with
			// this activity.
			dialog=DialogFactory
					.createConfirmDialog(CloudTransportListActivity.this, doubleCheckHint,
					  CloudTransportListActivity.this.getString(StringRes.cancel),
					  new CancelDialogListener(CloudTransportListActivity.this),
					  CloudTransportListActivity.this.getString(StringRes.confirm),
					  new ConfirmDialogListener(CloudTransportListActivity.this));
			// createConfirmDialog can return null, so show it only when a dialog came back.
			if (dialog != null) {
				dialog.show();
			}
		}
	}
	
}
