/*
 * Hosts a two-tab screen in which tab 0 shows an UninstalledAppFragment and tab 1 shows an
 * AppListFragment, both placed in the app_frame container. onCreate fills the tab titles and gets
 * the fragment manager, data source and TidyManager. It then builds the header and tabs in
 * initViews, and setDefaultFragment adds both fragments with only the first one visible. Tab taps
 * go through mTabOnClick into showInstallFragment or showManageFragment, which keep mCurrentTab
 * and the tabs' selected state in step. onResume refreshes the tidy hint and the two tab badges,
 * and among the TidyCallback methods only onTidyEnd reacts, showing the tidy entry when tidying
 * reports -2.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.data.tidy.TidyCallback;
import com.cx.huanji.data.tidy.TidyItem;
import com.cx.huanji.data.tidy.TidyManager;
import com.cx.module.data.source.AppDataSource;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.StorageType;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;

import java.util.List;

public class MyAppActivity extends CXFragmentActivity implements
		View.OnClickListener, TidyCallback {
	private FragmentManager mManager;
	/**
	 * Filled in onCreate before initViews copies the entries into the tab labels. It is declared
	 * before mTabs, so mTabs gets length 2 when the fields initialise in order.
	 */
	private final String[] mTabTitles = new String[2];
	private ImageView mBackBtn;
	private TextView mTitleTxt;
	private AppListFragment mAppmanageFragment;
	private UninstalledAppFragment mAppInstallFragment;
	/**
	 * Badge view inside tab 0, shown by onResume only while the data source's install list is
	 * non-empty. mManageSubscript does the same for tab 1 with the manage list.
	 */
	public View mInstallSubscript;
	public View mManageSubscript;
	private AppDataSource mAppDataSource;
	private RelativeLayout mTidyLayout;
	private TextView mTidyTxt;
	private TidyManager mTidyManager;
	public ImageView mTidyHint;
	private LinearLayout mTabLayout;
	private ImageView mWDownloadTask;
	/**
	 * Index of the selected entry in mTabs: 0 for the tab backed by mAppInstallFragment, 1 for the
	 * tab backed by mAppmanageFragment.
	 */
	int mCurrentTab = 0;
	final RelativeLayout[] mTabs = new RelativeLayout[mTabTitles.length];
	private final View.OnClickListener mTabOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Matches by reference against mTabs, so only the two inflated tab views give an
			// index. Any other view yields -1 and is ignored.
			final int index = getTabIndex(v);
			if (index < 0) {
				return;
			}
			// Re-tapping the selected tab does nothing, so no event is tracked and no fragment is
			// switched.
			if (index == mCurrentTab) {
				return;
			}
			mTabs[mCurrentTab].setSelected(false);
			mCurrentTab = index;
			mTabs[mCurrentTab].setSelected(true);
			FragmentTransaction transaction = mManager.beginTransaction();
			if (mCurrentTab == 0) {
				showInstallFragment();
			} else if (mCurrentTab == 1) {
				showManageFragment();
			}
			transaction.commit();
		}

		// Linear scan over mTabs by identity. For example, a click on mTabs[1] returns 1.
		private int getTabIndex(View v) {
			for (int i = 0; i < mTabs.length; i++) {
				if (v == mTabs[i]) {
					return i;
				}
			}
			return -1;
		}
	};

	private void initViews() {
		mBackBtn = (ImageView) findViewById(IdRes.btn_title_goback);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(IdRes.tv_header_title_text);
		mTidyLayout= (RelativeLayout) findViewById(IdRes.layout_totidy);
		mTidyTxt = (TextView) findViewById(IdRes.tv_totidy);
		mTidyTxt.setOnClickListener(this);
		mTidyHint = (ImageView) findViewById(IdRes.iv_totidy_hint);
		mWDownloadTask = (ImageView) findViewById(IdRes.rightOperateBtn);
		mWDownloadTask.setVisibility(View.VISIBLE);
		mWDownloadTask.setImageResource(DrawableRes.w_download_task_icon_selector);
		mWDownloadTask.setOnClickListener(this);

		mTabLayout = (LinearLayout) findViewById(IdRes.app_tab);
		// A zero width with weight 1 splits the tab bar evenly between the two tabs. The same
		// params object is passed to both addView calls.
		final LinearLayout.LayoutParams padding = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Inflated with a null parent, so the tab's layout params come only from the addView call
		// below.
		mTabs[0] = (RelativeLayout) LayoutInflater.from(this).inflate(LayoutRes.myapp_tab_item, null);
		mInstallSubscript = mTabs[0].findViewById(IdRes.subscript);
		((TextView) mTabs[0].findViewById(IdRes.tab_item_txt)).setText(mTabTitles[0]);
		mTabLayout.addView(mTabs[0], padding);
		mTabs[0].setOnClickListener(mTabOnClick);

		mTabs[1] = (RelativeLayout) LayoutInflater.from(this).inflate(LayoutRes.myapp_tab_item, null);
		mManageSubscript = mTabs[1].findViewById(IdRes.subscript);

		((TextView) mTabs[1].findViewById(IdRes.tab_item_txt)).setText(mTabTitles[1]);
		mTabLayout.addView(mTabs[1], padding);
		mTabs[1].setOnClickListener(mTabOnClick);
		mTitleTxt.setText(StringRes.app_myapp);
		mTabLayout.setVisibility(View.VISIBLE);
		mCurrentTab = 0;
		mTabs[0].setSelected(true);
		mTabs[1].setSelected(false);
		// When TidyManager is not ready yet, the tidy entry stays invisible but keeps its space.
		// The activity also registers as a listener so onTidyEnd can reveal the entry later.
		if(mTidyManager.isReady()){
			this.mTidyLayout.setVisibility(View.VISIBLE);
		} else{
			mTidyManager.addListener(this);
			mTidyLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置默认的Fragment
	 */
	private void setDefaultFragment() {
		Logger.debug(pageName,
				"--->setDefaulFragment-->数据已经处理完成...设置默认视图...");
		// Adds both fragments to the same container and hides one. Later tab switches then take
		// the hide/show branches of the show methods, because neither field is null.
		FragmentTransaction transaction = mManager.beginTransaction();
		mAppInstallFragment = new UninstalledAppFragment();
		mAppmanageFragment = AppListFragment
				.newInstance(3);
		
		transaction.add(IdRes.app_frame, mAppmanageFragment);
		transaction.add(IdRes.app_frame, mAppInstallFragment);
		transaction.show(mAppInstallFragment);
		transaction.hide(mAppmanageFragment);
		transaction.commit();
	}

	final void showInstallFragment() {
		EventTracker.track("click-event", "type",
				"fragment-appinstall");
		FragmentTransaction transaction = mManager.beginTransaction();
		// Repeats the state mTabOnClick already set, so a direct call to this method also keeps
		// the tabs in step.
		mCurrentTab = 0;
		mTabs[0].setSelected(true);
		mTabs[1].setSelected(false);
		// Use replace only when no fragment exists yet. Otherwise swap by hide and show, and
		// commit nothing until the fragment is added; its list fills in when loaded.
		if (mAppInstallFragment == null) {
			mAppInstallFragment = new UninstalledAppFragment();
			transaction.replace(IdRes.app_frame, mAppInstallFragment);
			transaction.commit();
		} else {
			if (mAppInstallFragment.isAdded()) {
				transaction.hide(mAppmanageFragment);
				transaction.show(mAppInstallFragment);
				transaction.commit();
			} else {
				Logger.info(pageName,"appinstallfragment no to commit.");
			}
		}

	}

	final void showManageFragment() {
		EventTracker.track("click-event", "type",
				"fragment-appmanage");
		FragmentTransaction transaction = mManager.beginTransaction();
		mCurrentTab = 1;
		mTabs[0].setSelected(false);
		mTabs[1].setSelected(true);
		// A new fragment goes in through replace, which takes the fragments currently in app_frame
		// out of the container.
		if (mAppmanageFragment == null) {
			mAppmanageFragment = AppListFragment
					.newInstance(3);
			transaction.replace(IdRes.app_frame, mAppmanageFragment);
			transaction.commit();
		} else {
			if (mAppmanageFragment.isAdded()) {
				transaction.hide(mAppInstallFragment);
				transaction.show(mAppmanageFragment);
				transaction.commit();
			} else {
				Logger.info(pageName,"appinstallfragment no to commit.");
			}
		}
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the manage fragment when it exists, including the one from
		// TidyShowActivity started with request code 0. The other fragment receives nothing.
		if (mAppmanageFragment != null) {
			mAppmanageFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == IdRes.btn_title_goback) {
			finish();
		} else if( id== IdRes.tv_totidy){
			Intent intent = new Intent(this, TidyShowActivity.class);
			// Passes the value 6 under tidyType and waits for a result, which onActivityResult
			// then hands on.
			intent.putExtra("tidyType", 6);
			startActivityForResult(intent,0);
		} else if( id == IdRes.rightOperateBtn){
			Intent intent = new Intent(this,DownloadTaskActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Logger.info(pageName,
				"debug--->lifeCycle--->onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_myapp);
		// Order matters here. The titles must be set before initViews reads them, mTidyManager
		// before initViews checks isReady, and mManager before setDefaultFragment begins its
		// transaction.
		mTabTitles[0]= getString(StringRes.app_install);
		mTabTitles[1]= getString(StringRes.app_manage);
		mManager = getSupportFragmentManager();
		mAppDataSource = (AppDataSource) DataFactory.create(this,StorageType.SDCARD, AppDataSource.class);
		mTidyManager = TidyManager.getInstance(getApplicationContext());
		initViews();
		setDefaultFragment();
	}

	@Override
	protected void onDestroy() {
		Logger.info(pageName,
				"debug--->lifeCycle--->onDestroy()");
		super.onDestroy();
		// Removes the listener whether or not initViews registered it.
		mTidyManager.removeListener(this);
	}

	@Override
	protected void onPause() {
		Logger.info(pageName,
				"debug--->lifeCycle--->onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.info(pageName,
				"debug--->lifeCycle--->onResume()");
		super.onResume();
		// Recomputed on every resume, so coming back from TidyShowActivity or any other screen
		// shows the current need for tidying.
		if(mTidyManager.needsTidy()){
			mTidyHint.setVisibility(View.VISIBLE);
		} else{
			mTidyHint.setVisibility(View.GONE);
		}
		// Only the list sizes are used: an empty list hides the badge with GONE, and any entry
		// shows it.
		List mUninstallInfos = mAppDataSource.getManageList();
		if(mUninstallInfos.size()>0){
			mManageSubscript.setVisibility(View.VISIBLE);
		} else{
			mManageSubscript.setVisibility(View.GONE);
		}
		
		List mAppInfos =  mAppDataSource.getInstallList();
		if(mAppInfos.size()>0){
			mInstallSubscript.setVisibility(View.VISIBLE);
		} else{
			mInstallSubscript.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTidyBegin(int total) {
		
	}

	@Override
	public void onTidyProgress(final int type, final TidyItem item, int deleted, float progress) {
		
	}

	@Override
	public void onTidyEnd(final int result) {
		// Any other result leaves the tidy entry and the hint as they are.
		if( result==-2){
			// clean detail, to refresh hint.
			mTidyLayout.setVisibility(View.VISIBLE);
			if(mTidyManager.needsTidy()){
				mTidyHint.setVisibility(View.VISIBLE);
			} else{
				mTidyHint.setVisibility(View.GONE);
			}
		} 
	}

	@Override
	public void onTidyItemsChanged(List items) {
		
	}

	@Override
	public void onItemShown(final TidyItem item) {
		
	}

	@Override
	public void onTidyReset() {
		
	}

	@Override
	public void onTidyGroupTitle(final String title) {
		
	}

}
