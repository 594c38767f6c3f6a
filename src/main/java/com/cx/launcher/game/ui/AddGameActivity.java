/*
 * Shows a screen with two tabs for adding games, an online list of more games and a list of games
 * installed on the device, and lets the user add entries to the launcher. The more-games tab
 * registers this activity as a LauncherManager callback, requests data of type 6 and shows a
 * loading dialog. The results come back through onGameDataReceived or onErrorCode, which cache the
 * list or post a state code to messageHandler. The local tab lists installed games except those
 * already in the launcher data store. When a download starts, a snapshot of the icon is flown on a
 * window-wide overlay toward the download manager icon.
 */
package com.cx.launcher.game.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.GameItem;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.R;
import com.cx.huanji.ui.DownloadTaskActivity;
import com.cx.launcher.game.adapter.GameAnimationCallback;
import com.cx.launcher.game.adapter.GameDataCallback;
import com.cx.launcher.game.adapter.LocalAppAdapter;
import com.cx.launcher.game.adapter.MoreAppAdapter;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.LauncherCallback;
import com.cx.module.launcher.LauncherManager;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.module.launcher.util.LauncherItemConverter;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;

import java.util.ArrayList;
import java.util.List;

public class AddGameActivity extends CXActivity implements View.OnClickListener,
		GameDataCallback, GameAnimationCallback,LauncherCallback{

	private MoreAppAdapter moreGameListAdapter;
	private LoadingDialog loadingDialog;
	/** 全部游戏列表view**/
	private View moreGamesViewList;
	ListView moreGameListView;

	/** 本地游戏列表view**/
	private View localView;
	ListView localGameListView;
	TextView noLocalAppText;

	/**
	 * Half the display width in pixels, set in initViews. It is both the cursor's width and how
	 * far the cursor slides for the local tab.
	 */
	private int halfScreenWidth;
	private TextView localAppBtn;
	private TextView moreGameBtn;

	TextView tryAgain; 
	ImageView netErrorImage;
	LinearLayout netErrorLayout;
	
	
	TextView mTipsTv;
	

	private LinearLayout showRoom;
	private View cursor;
	private LayoutInflater mInflater;
	Handler messageHandler;
	private LauncherDataStore mLauncherDataStore;
	LocalAppAdapter mLocalAppGameAdapter;
	private ViewGroup mOverlayLayout;
	/**
	 * Raw list holding ApkInfo entries from ApkDataManager. It is only filled while it is empty,
	 * so the local tab loads once per activity.
	 */
	List localAppList = new ArrayList();
	/**
	 * Cache of the online game list; it is final, so it is never null even though some checks test
	 * for null.
	 */
	final ArrayList<GameItem> moreGameList = new ArrayList<GameItem>();
	private ArrayList<GameItem> installedGameList = new ArrayList<GameItem>(); 
	private ImageView iv_downManager;
	private LauncherManager launcherManager;
	/**
	 * Message codes posted to messageHandler by the data callbacks below; their handling lives in
	 * MessageHandler.
	 */
	private final byte stateIdle = 1;
	private final byte stateLoading = 2;
	private final byte stateEmpty = 3;
	private final byte stateError = 4;
	
	public AddGameActivity(){
		this.messageHandler = new MessageHandler(this);
	}
	
	private final View.OnClickListener retryClickListener = new RetryClickListener(this);
	
	/**
	 * Places a bitmap snapshot of view into the overlay at the given window position using
	 * RelativeLayout margins. The bitmap is taken from the drawing cache before caching is
	 * switched off again.
	 */
	private ImageView cloneViewToOverlay(ImageView view,
			int[] start) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				view.getWidth(), view.getHeight());
		layoutParams.topMargin = start[1];
		layoutParams.leftMargin = start[0];

		ImageView overlayView = new ImageView(this);
		overlayView.setLayoutParams(layoutParams);
		view.setDrawingCacheEnabled(true);
		overlayView.setImageBitmap(Bitmap.createBitmap(view.getDrawingCache()));
		view.setDrawingCacheEnabled(false);

		mOverlayLayout.addView(overlayView);

		return overlayView;
	}

	/**
	 * The request id 6 must match the reqType filter in onGameDataReceived and onErrorCode, or the
	 * replies are ignored. A new request is made only when the cache is empty; otherwise the
	 * cached list is handed straight to the new adapter.
	 */
	void setupMoreList(ListView lv) {
		if (launcherManager == null) {
			launcherManager = LauncherManager.getInstance(context);
		}
		launcherManager.addCallback(this);
		moreGameListAdapter = new MoreAppAdapter(this, lv,this);
		lv.setAdapter(moreGameListAdapter);

		if (moreGameList == null || (moreGameList != null && moreGameList.size() < 1)) {
			showLoading();
			launcherManager.requestData(6);
		} else {
			netErrorLayout.setVisibility(View.GONE);
			moreGameListAdapter.setData(moreGameList);
		}
	}

	/**
	 * Tab views are built once and cached, so switching only swaps which one is attached to
	 * showRoom. setFillAfter keeps the cursor where the slide ends. For example, on a
	 * 1080-pixel-wide screen the local tab slides the 540-pixel cursor 540 pixels into the right
	 * half, and the more tab returns it to 0.
	 */
	private void switchTab(int currentTab) {
		showRoom.removeAllViews();
		Animation animation = null;
		if (currentTab == R.id.tv_local_app) { // 本地应用

			localAppBtn.setTextColor(Color.parseColor("#00c6ff"));
			moreGameBtn.setTextColor(Color.parseColor("#666666"));

			animation = new TranslateAnimation(0, halfScreenWidth, 0, 0);
			showRoom.addView(createLocalView());
		} else if (currentTab == R.id.tv_more_app) { // 更多应用

			localAppBtn.setTextColor(Color.parseColor("#666666"));
			moreGameBtn.setTextColor(Color.parseColor("#00c6ff"));

			animation = new TranslateAnimation(0, 0, 0, 0);
			showRoom.addView(createMoreView());// 更多应用
		}
		if (animation != null) {
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);// 开始动画
		}
	}

	/**
	 * Both positions come from getLocationInWindow, which matches the overlay's margins. Example:
	 * icon at (100, 800) with width 100 and download icon at (950, 60) give deltaY = 60 - 800 =
	 * -740 and deltaX = (950 - 30) - 100 = 820.
	 */
	private void flyToDownloadManager(ImageView aImageView) {
		int[] start = { 0, 0 };
		aImageView.getLocationInWindow(start);

		ImageView overlayImageView = cloneViewToOverlay(aImageView, start);

		int[] end = { 0, 0 };
		iv_downManager.getLocationInWindow(end);
		int deltaY = (end[1] - start[1]);
		int deltaX = (end[0] - (int) (aImageView.getWidth() * 0.3f)) - start[0];

		Logger.debug(pageName, pageName+":end x-->"+end[0]+ "end y--->"+end[1]);
		TranslateAnimation translateX = new TranslateAnimation(0f, deltaX, 0f, 0f);
		translateX.setInterpolator(new LinearInterpolator());
		translateX.setRepeatCount(0);
		translateX.setFillAfter(true);

		TranslateAnimation translateY = new TranslateAnimation(0f, 0f, 0f, deltaY);
		translateY.setInterpolator(new AccelerateInterpolator());
		translateY.setRepeatCount(0);
		translateY.setFillAfter(true);

		ScaleAnimation scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setInterpolator(new LinearInterpolator());
		scale.setRepeatCount(0);
		scale.setFillAfter(true);

		AlphaAnimation alpha = new AlphaAnimation(1f, 0.1f);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setRepeatCount(0);
		alpha.setFillAfter(true);

		// With false, each child keeps its own interpolator. The linear X and accelerating Y
		// together trace a curve, while the set's 500 ms duration applies to all four.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(scale);
		set.addAnimation(translateY);
		set.addAnimation(translateX);
		set.addAnimation(alpha);
		set.setDuration(500);
		overlayImageView.startAnimation(set);
		set.setAnimationListener(new FlyAnimationListener(this,
				overlayImageView));
	}

	private void initViews() {

		mInflater = LayoutInflater.from(this);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(context.getString(R.string.launcher_more_game_title_old));
		
		View backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(this);
		
		iv_downManager = (ImageView) findViewById(R.id.down_manager);
		iv_downManager.setVisibility(View.VISIBLE);
		iv_downManager.setOnClickListener(this);
		mOverlayLayout = createOverlay();

		localAppBtn = (TextView) this.findViewById(R.id.tv_local_app);
		localAppBtn.setOnClickListener(this);

		moreGameBtn = (TextView) this.findViewById(R.id.tv_more_app);
		moreGameBtn.setOnClickListener(this);

		cursor = findViewById(R.id.view_cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The half width has to be computed before switchTab below, which uses it for the cursor
		// slide.
		this.halfScreenWidth = dm.widthPixels / 2;

		// 获取滚动条的照片宽度
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		ViewGroup.LayoutParams cursorParams = cursor.getLayoutParams();
		cursorParams.width = this.halfScreenWidth;
		cursor.setLayoutParams(cursorParams);

		showRoom = (LinearLayout) this.findViewById(R.id.ll_show_room);
		// This runs before netErrorLayout is looked up. It works only because moreGameList is
		// still empty here, so setupMoreList takes the loading branch and does not touch
		// netErrorLayout.
		switchTab(R.id.tv_more_app);
		
		netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
		netErrorImage = (ImageView) findViewById(R.id.ll_net_error_img);
		tryAgain = (TextView) findViewById(R.id.tryAgain);
		tryAgain.setOnClickListener(retryClickListener);
		
		mTipsTv = (TextView) findViewById(R.id.tv_tips);
	}

	/**
	 * setupMoreList runs from here only when the view is first inflated; onResume may call it
	 * again later.
	 */
	private View createMoreView() {
		if (moreGamesViewList != null) {
			return moreGamesViewList;
		}
		moreGamesViewList = mInflater.inflate(R.layout.activity_launcher_more_game_list, null);
		moreGameListView = (ListView) moreGamesViewList.findViewById(R.id.list);// 更多游戏list
		setupMoreList(moreGameListView);
		return moreGamesViewList;
	}

	private View createLocalView() {

		if (localView != null) {
			return localView;
		}

		// Reuses the more-games layout, which also provides the empty_tips text shown by
		// onLocalAppsEmpty.
		localView = mInflater.inflate(R.layout.activity_launcher_more_game_list,null);
		noLocalAppText=(TextView) localView.findViewById(R.id.empty_tips);
		localGameListView = (ListView) localView.findViewById(R.id.list);// 本地应用list
		mLocalAppGameAdapter = new LocalAppAdapter(this.context, localGameListView, mLauncherDataStore, AddGameActivity.this);
		localGameListView.setAdapter(mLocalAppGameAdapter);

		if (localAppList.size() == 0) {
			loadLocalApps();
		} else {
			localGameListView.setVisibility(View.VISIBLE);
			noLocalAppText.setVisibility(View.GONE);
		}

		return localView;
	}

	/**
	 * 从本地加载游戏
	 */
	private void loadLocalApps() {
		// Games whose package name matches an item returned by getLauncherItems(true) are removed.
		// For example, local A, B, C with B in the launcher leave A and C.
		localAppList.addAll(ApkDataManager.getInstance(this.context).getLocalGames());
		if(localAppList.size()>0){
			ArrayList list=mLauncherDataStore.getLauncherItems(true);
			if(list.size()>0){	
				List<ApkInfo> apkList=new ArrayList<ApkInfo>();
				// installedGameList is replaced only when the launcher returns items; otherwise it
				// keeps its previous contents.
				this.installedGameList = list;
				for(GameItem item:installedGameList){
					for(ApkInfo apkInfo:(List<ApkInfo>) localAppList){
						if(apkInfo.packageName.equals(item.packageName))
						apkList.add(apkInfo);
					}
				}
				localAppList.removeAll(apkList);
			}
		}
		// Called from createLocalView on the UI thread, so runOnUiThread runs the runnable at once
		// rather than queueing it.
		runOnUiThread(new LocalAppsLoadedRunnable(this));
	}

	/**
	 *  显示Dialog
	 */
	private void showLoading(){
		// The dialog is created once and reused on later calls.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this.context);	
			loadingDialog.setShowProgress(true);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		
		loadingDialog.show();
	}
	
	/**
	 * 隐藏Dialog
	 */
	private void hideLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 无数据时加载本地应用显示提示信息
	 */
	@Override
	public void onLocalAppsEmpty() {
		localGameListView.setVisibility(View.GONE);
		noLocalAppText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onGameDataReceived(int reqType, Object data) {
		if(reqType == 6){
			try{
				hideLoading();
				if(data !=null){
					// Only the cast to List is checked. Elements are added unchecked because of
					// erasure, so a ClassCastException here means data was not a List at all.
					List moreList = (List) data;
					if(moreList == null || moreList.isEmpty()){
						messageHandler.sendEmptyMessage(stateLoading);
					}else{
						moreGameList.clear();
						moreGameList.addAll(moreList);
						moreGameListAdapter.setData(moreGameList);
						netErrorLayout.setVisibility(View.GONE);
					}
				}else{
					// A null reply keeps any cached list; the state message is posted only when
					// nothing is cached.
					if(moreGameList == null || moreGameList.size() == 0){
						messageHandler.sendEmptyMessage(stateLoading);
					}
				}
			}catch(ClassCastException cce){
				Logger.debug(pageName,pageName+":类型转换出现异常================>>>>>>??"+cce);
			}
		}
	}
	
	@Override
	public void onErrorCode(int reqType, int errorCode) {
		if(reqType == 6){
			hideLoading();
			// Codes 97 and 98 post the empty state and 99 posts the error state. Code 204 drops
			// the cache before posting the loading state, and any other code posts the idle state.
			switch (errorCode) {
				case 97:
				case 98:
					messageHandler.sendEmptyMessage(stateEmpty);
					break;
				case 99:
					messageHandler.sendEmptyMessage(stateError);
					break;
				case 204:
					if(moreGameList!=null&&moreGameList.size()>0)
						moreGameList.clear();
					messageHandler.sendEmptyMessage(stateLoading);
					break;
				default:
					messageHandler.sendEmptyMessage(stateIdle);
					break;
			}
			Logger.debug(pageName,pageName+":onGameDataErrorResponse====mType===" + reqType + "===errorCode===" + errorCode);
		}
	}	
	
	@Override
	public void playDownloadAnimation(ImageView aImageView) {
		flyToDownloadManager(aImageView);
	}

	public ViewGroup createOverlay() {

		// The overlay is added to the decor view so it covers the whole window above the content.
		// Its margins then line up with getLocationInWindow coordinates.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		RelativeLayout overlayLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		overlayLayout.setLayoutParams(params);
		overlayLayout.setId(Integer.MAX_VALUE);
		overlayLayout.setBackgroundResource(android.R.color.transparent);

		view.addView(overlayLayout);
		return overlayLayout;

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.tv_local_app || id == R.id.tv_more_app) {
			switchTab(id);
		}else if(id == R.id.down_manager){
			Intent downTask = new Intent(AddGameActivity.this,DownloadTaskActivity.class);
			startActivity(downTask);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher_more_game);
		// The data store must exist before either tab is built, because the local adapter and
		// loadLocalApps read it.
		mLauncherDataStore = LauncherDataStore.getInstance(this.context);
		localAppList.clear();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// launcherManager is only created in setupMoreList, hence the null check.
		if(launcherManager != null){
			launcherManager.removeCallback(this);
			launcherManager.release();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();		
		// A request is retried only when the network state is above 0, no loading dialog is
		// showing and nothing is cached. On the first resume after onCreate the dialog is already
		// showing, so no second request is sent.
		if(MessageNotifier.getNetworkState(context)>0&&(loadingDialog == null || !loadingDialog.isShowing())&&(moreGameList == null || (moreGameList != null &&  moreGameList.size()<=0))){
			setupMoreList(moreGameListView);
		}
		if(moreGameListAdapter != null){
			moreGameListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGameAdded(String packageName) {
		// Only the first game with a matching package name is handled. The break right after
		// remove is required, because continuing the for-each after a removal would throw
		// ConcurrentModificationException. That game is converted to an ApkInfo, marked as added
		// and saved to the launcher data store.
		for (GameItem game : moreGameList) {
			if (packageName.equals(game.packageName)) {
                moreGameList.remove(game);
				moreGameListAdapter.setData(moreGameList);
				ApkInfo apkInfo =LauncherItemConverter.toApkInfo(game, this.context);
				apkInfo.setAddedToLauncher(true);
				mLauncherDataStore.addApp(apkInfo);
				break;
			}
		}
	}	
}
