/*
 * Shows recommended apps in an expandable list, plus a sliding drawer whose list jumps to a group.
 * It also animates a copy of an app icon flying to the download-task button. onCreate calls
 * initViews before initData, because initData attaches the adapters to list views that initViews
 * looks up. The page starts in the loading state; showLoading, showError and showList switch
 * between the loading, error and list panels. finish opens DownloadTaskActivity first when the
 * launching intent marked the page as opened from download.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.R;
import com.cx.huanji.model.AppGroup;
import com.cx.huanji.ui.adapter.AppExpandableAdapter;
import com.cx.huanji.ui.adapter.AppListener;
import com.cx.huanji.ui.adapter.SettingListAdapter;
import com.cx.launcher.game.ui.FlyAnimationListener;
import com.cx.tools.log.Logger;

public class BusinessActivity extends CXActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,View.OnClickListener,ExpandableListView.OnGroupClickListener
{
	/**
	 * Set in initData when the launching intent's extra equals "download"; finish reads it to
	 * decide whether to open the download-task page.
	 */
	private boolean fromDownload = false;
	/**
	 * Passed to AppExpandableAdapter in initData, so the adapter reports back to this activity
	 * through it.
	 */
	AppListener listener = new BusinessListener(this);
	SettingListAdapter settingAdapter;
	public AppExpandableAdapter appAdapter;
	ExpandableListView appList;
	
	private ListView settingList;
	private SlidingDrawer drawer;
	private ImageView pagerDel; // image for download click to navigate
	private TextView titleText;
	private View errorLayout;
	private View loadingView;
	private View titleLayout;
	/**
	 * Full-window transparent layer added on the decor view by createOverlayLayer; flying copies
	 * are added here so they can move across the whole window instead of staying inside the list.
	 */
	private ViewGroup overlayContainer;  //overlayer
	

	/**
	 *  animation : fly to download task
	 * @param view view
	 */
	public void flyToDownloadButton(ImageView view){
		// Window coordinates are used because the overlay fills the decor view, so they can serve
		// directly as the copy's margins.
		int[] location = new int[2];
		view.getLocationInWindow(location);
		ImageView flyImage = createFlyingView(view, location);
		
		int[] endLocation = new int[2];
		pagerDel.getLocationInWindow(endLocation);
		// Deltas run from the tapped view to the download button; X also subtracts 30% of the view
		// width. Example: view at x=100, width 100, button at x=600 gives tranlX = 600 - 30 - 100
		// = 470.
		int tranlY = endLocation[1] - location[1];
		int tranlX = endLocation[0] - (int)(view.getWidth()*0.3f) - location[0];
		Logger.debug(pageName,"end x-->"+endLocation[0]+"end y--->"+endLocation[1]);
		//1. translate X Axis 
		TranslateAnimation translateX = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, tranlX,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
		translateX.setInterpolator(new LinearInterpolator());
		translateX.setRepeatCount(0);
		translateX.setFillAfter(true);

		//2. translate Y Axis 
		TranslateAnimation translateY = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, tranlY);
		// The accelerating Y move against the linear X move makes the copy travel along a curve
		// rather than a straight line.
		translateY.setInterpolator(new AccelerateInterpolator());
		translateY.setRepeatCount(0);
		translateX.setFillAfter(true);
		
		//3. scale shrinkage  
		ScaleAnimation shrink = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shrink.setInterpolator(new LinearInterpolator());
		shrink.setRepeatCount(0);
		shrink.setFillAfter(true);
		
		//4. alpha set
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setRepeatCount(0);
		alpha.setFillAfter(true);
		
		//set animationset
		AnimationSet animSet = new AnimationSet(false);
		animSet.setFillAfter(false);
		animSet.addAnimation(shrink);
		animSet.addAnimation(translateY);
		animSet.addAnimation(translateX);
		animSet.addAnimation(alpha);
		animSet.setDuration(500);
		flyImage.startAnimation(animSet);
		animSet.setAnimationListener(new FlyAnimationListener(this,flyImage));
	}
	/**
	 *  create overlay view
	 * 
	 * @return  the view 
	 */
	public ViewGroup createOverlayLayer(){
		// The decor view is the window's root, so the layer added to it covers the title bar and
		// the list alike.
		ViewGroup container = (ViewGroup)getWindow().getDecorView();
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams conparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(conparam);
		layout.setId(Integer.MAX_VALUE);
		layout.setBackgroundResource(android.R.color.transparent);
		container.addView(layout);
		return layout;
		
	}
	
	/**
	 *  create the view wait for animation
	 * 
	 * @param view view
	 * @param location location 
	 * @return the copy of the view added to the overlay
	 */
	private ImageView createFlyingView(ImageView view,int[] location){
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
		layoutParam.topMargin = location[1];
		layoutParam.leftMargin = location[0];
		ImageView imgView=  new ImageView(this);
		imgView.setLayoutParams(layoutParam);
		// The drawing cache is turned on only long enough to render the tapped view into the
		// bitmap used by the copy.
		view.setDrawingCacheEnabled(true);
		imgView.setImageBitmap(Bitmap.createBitmap(view.getDrawingCache()));
		view.setDrawingCacheEnabled(false);
		// Needs overlayContainer, which initViews creates; calling this before initViews would
		// find it null.
		overlayContainer.addView(imgView);
		return imgView;
	}

	
	/**
	 *  init the adapters and read where the page was opened from
	 */
	private void initData(){
		settingAdapter = new SettingListAdapter(this);
		settingList.setAdapter(settingAdapter);
		appAdapter = new AppExpandableAdapter(this,listener);
		appList.setAdapter(appAdapter);
		// Loading starts while the loading panel that initViews switched on is still showing.
		appAdapter.loadData();
		String desc = getIntent().getStringExtra("intent,from");
		if(desc != null && desc.equals("download")){
			this.fromDownload = true;
		}
	}
	/**
	 *  init views
	 */
	private void initViews(){
		appList = (ExpandableListView)findViewById(R.id.recommendAppList);
		settingList = (ListView)findViewById(R.id.SettingContentlist);
		drawer = (SlidingDrawer)findViewById(R.id.slidingdrawer);
		pagerDel = (ImageView)findViewById(R.id.pager_del);
		pagerDel.setVisibility(View.VISIBLE);
		pagerDel.setOnClickListener(this);
		pagerDel.setImageResource(R.drawable.w_download_task_icon_selector);
		errorLayout = findViewById(R.id.ll_net_error);
		View tryButton = errorLayout.findViewById(R.id.tryAgain);
		tryButton.setOnClickListener(this);
		loadingView = this.findViewById(R.id.loadingView);
		titleLayout = findViewById(R.id.in_title);
		titleLayout.setVisibility(View.VISIBLE);
		titleText = (TextView)findViewById(R.id.head_title_txt);
		titleText.setText(getString(R.string.app_recommend));
		View back_btn = findViewById(R.id.back_btn_goback);
		back_btn.setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		overlayContainer = createOverlayLayer();
		settingList.setOnItemClickListener(this);
		appList.setOnScrollListener(this);
		appList.setOnGroupClickListener(this);
		showLoading();
		
	}
	
	/**
	 * Each of the three state methods shows one panel and hides the others; the drawer is visible
	 * only together with the list.
	 */
	final void showLoading(){
		loadingView.setVisibility(View.VISIBLE);
		appList.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		drawer.setVisibility(View.GONE);
		
	}
	
	final void showError(){
		errorLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		appList.setVisibility(View.GONE);
		drawer.setVisibility(View.GONE);
	}
	
	final void showList(){
		appList.setVisibility(View.VISIBLE);
		drawer.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.pager_del){
			startActivity(new Intent(this,DownloadTaskActivity.class));
		}else if(view.getId() == R.id.tryAgain){
			showLoading();
			// Retry goes back to the loading panel and reloads into the same adapter.
			appAdapter.loadData();

		}else if(view.getId() == R.id.back_btn_goback)
			finish();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend2);
		// Views must exist before initData binds adapters to them.
		initViews();
		initData();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Logger.debug(pageName, "onDestroy()");
		appAdapter.release();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Converts a group index into the list's flat position: each earlier group adds its app
		// count plus one for its header. Example: groups of 3 and 2 apps, position 2: k=0 gives
		// 3+0+1=4, k=1 gives 2+4+1=7, so the list jumps to 7.
		int result = 0;

		try {
			// flat list position of the group: each earlier group counts its children plus its header
			for (int k = 0; k < position; k++) {
				int planePos = ((AppGroup) 
					appAdapter.getGroup(k)).apps.size();
				planePos += (result + 1);
				result = planePos;
			}
			appList.setSelection(result);
			drawer.animateClose();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void finish() {
		// Opens the download-task page before closing this one, so the user goes back there.
		if(fromDownload){
			startActivity(new Intent(this,DownloadTaskActivity.class));
		}
		
		super.finish();
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollstate) {
		// The drawer is hidden while the list scrolls, and closed first if it was open; it
		// reappears once scrolling stops.
		if(scrollstate == SCROLL_STATE_IDLE){
			drawer.setVisibility(View.VISIBLE);
		}else {
			if(drawer.isOpened()){
				drawer.animateClose();
			}
			
			drawer.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Logger.debug(pageName, "getChildCount()="+appList.getChildCount());
		Logger.debug(pageName, "getFirstVisiblePosition()="+appList.getFirstVisiblePosition());
		Logger.debug(pageName, "getLastVisiblePosition()="+appList.getLastVisiblePosition());
		// Returning true consumes the click, so tapping a group header never collapses or expands
		// it.
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows with current data each time the activity comes back to the foreground.
		appAdapter.notifyDataSetChanged();
		
	}

}
