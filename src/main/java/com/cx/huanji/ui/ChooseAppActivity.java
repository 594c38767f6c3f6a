/*
 * Shows apps in a list in one of two modes chosen by the fm_flag extra. Mode 2 lets the user pick
 * apps and returns the picks to the caller, while any other value shows apps with a delete flow.
 * onCreate reads the flag before initViews, because the title, the button texts and which adapter
 * gets built all depend on it. The adapter reports back through appListener, and a confirmed
 * delete is handed to handler as message 0. The on-screen back button and the hardware back key
 * share one path through onClick.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.ChooseAppAdapter;
import com.cx.huanji.ui.adapter.ReceiveAppAdapter;
import com.cx.module.launcher.util.ToastUtil;

import java.util.ArrayList;

public class ChooseAppActivity extends CXActivity implements View.OnClickListener{

	/**
	 * Static so the picked items outlive this activity; each choose-mode confirm overwrites it
	 * with the choose adapter's selection.
	 */
	public static ArrayList selectedApps = new ArrayList();
	
	private RelativeLayout mainLayout;
	private ListView listView;
	ImageView deleteButton;
	ChooseAppAdapter chooseAdapter;
	/**
	 * Only one adapter is built: chooseAdapter when fmFlag is 2, and appAdapter for every other
	 * value, so code touching either one runs in the matching mode.
	 */
	ReceiveAppAdapter appAdapter;
	
	private View bottomInfoLayout;
	private View bottomInfoRelative;
	
	TextView infoText;
	CheckBox selectAllCheck,deleteSelectAllCheck;
	Button confirmButton,deleteConfirmButton;
	
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ImageView emptyImage;
	
	private ImageView backButton;

	private TextView titleText;

	private ImageView loadingView;
	private Animation loadingAnimation;

	// 1 = receive mode, 2 = choose mode
	int fmFlag = -1;
	
	private ChAppListener appListener = new ChooseAppListener(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ChooseAppDeleteHandler(this);
	
	LoadingDialog waitDialog;
	

	/**
	 * Entering selection swaps the delete icon for the delete bar and its select-all box. Leaving
	 * hides the bar and unchecks the box so the next entry starts clear. The icon comes back only
	 * if the adapter still has rows.
	 */
	void setSelectMode(boolean selectionMode) {
		if (selectionMode) {
			deleteButton.setVisibility(View.GONE);
			deleteSelectAllCheck.setVisibility(View.VISIBLE);
			bottomInfoRelative.setVisibility(View.VISIBLE);
			AnimationHelper.playAnimation(this, mainLayout, deleteButton);
		} else {
			if (appAdapter.getCount() > 0) {
				deleteButton.setVisibility(View.VISIBLE);
			}
			deleteSelectAllCheck.setVisibility(View.GONE);
			deleteSelectAllCheck.setChecked(false);
			bottomInfoRelative.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Choose mode needs the confirm bar under the list; receive mode hides it because deletion
	 * uses the separate bar that setSelectMode shows.
	 */
	void showList() {
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		
		if (fmFlag == 2) {
			bottomInfoLayout.setVisibility(View.VISIBLE);
			deleteSelectAllCheck.setVisibility(View.VISIBLE);
		} else if (fmFlag == 1) {
			bottomInfoLayout.setVisibility(View.GONE);
			deleteSelectAllCheck.setVisibility(View.GONE);
		}
	}

	// 初始化界面
	private void initViews() {

		mainLayout = (RelativeLayout) findViewById(IdRes.mMainLayout);
		
		listView = (ListView) findViewById(IdRes.listView);

		deleteButton = (ImageView) findViewById(IdRes.pager_del);
		deleteButton.setOnClickListener(this);
		
		// Two bottom bars exist: this one holds the choose-mode confirm and select-all, and the
		// one below holds the receive-mode delete confirm and its own select-all.
		bottomInfoLayout = findViewById(IdRes.ch_bottom_info_ll);
		infoText = (TextView) bottomInfoLayout
				.findViewById(IdRes.ch_tv_info);
		confirmButton = (Button) bottomInfoLayout
				.findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(this);
		selectAllCheck = (CheckBox) bottomInfoLayout
				.findViewById(IdRes.ch_cb_all);
		selectAllCheck.setOnClickListener(this);
		

		bottomInfoRelative = findViewById(IdRes.ch_bottom_info_rl);
		deleteConfirmButton = (Button) bottomInfoRelative
				.findViewById(IdRes.ch_btn_confirm2);
		deleteConfirmButton.setOnClickListener(this);
		deleteSelectAllCheck = (CheckBox) bottomInfoRelative
				.findViewById(IdRes.ch_cb_all2);
		deleteSelectAllCheck.setOnClickListener(this);
		
		emptyLayout = (LinearLayout) findViewById(IdRes.ly_recode_y);
		emptyText = (TextView) findViewById(IdRes.ly_recode_text);
		emptyImage = (ImageView) findViewById(IdRes.ly_recode_img);
		backButton = (ImageView) findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(IdRes.head_title_txt);
		// Depends on onCreate having set fmFlag first; a value other than 1 or 2 leaves the
		// layout's default title.
		if (fmFlag == 1) {
			titleText.setText(StringRes.app_receiveapp);
		} else if (fmFlag == 2) {
			titleText.setText(StringRes.app_chooseapp);
			// The confirm label starts with an empty count argument until something is picked.
			confirmButton.setText(getString(StringRes.choose_sure, ""));
			infoText.setText(getString(StringRes.app_choose_nochoose));
		}
		
		loadingView = (ImageView) findViewById(IdRes.file_item_loading);
		loadingView.setVisibility(View.GONE);
		loadingAnimation = AnimationUtils.loadAnimation(this,
				AnimRes.disvover_rotate);
		LinearInterpolator lin = new LinearInterpolator();// 匀速
		loadingAnimation.setInterpolator(lin);
		
	}

	/**
	 * 回传选中结果集
	 */
	private void returnSelectedResult() {
		// The launching intent is reused as the result, so its original extras return alongside
		// the selected keys, total size and count.
		Intent result = getIntent();
		result.putExtra("selected_key_strs", chooseAdapter.getSelectedKeys());
		result.putExtra("selected_size", chooseAdapter.getSelectedSize());
		result.putExtra("selected_count", chooseAdapter.getSelectedKeys().size());
		selectedApps = chooseAdapter.getSelectedItems();
		setResult(RESULT_OK, result);
		finish();
	}

	protected void showEmptyView() {

		listView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setBackgroundResource(DrawableRes.btn_app);

		deleteSelectAllCheck.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		if (fmFlag == 2) {
			emptyText.setText(StringRes.no_app);
		} else if (fmFlag == 1) {
			emptyText.setText(StringRes.app_notreceiveapp);
		}

	}

	protected void showLoading() {

		deleteButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);
	}

	// 数据加载完成
	protected void hideLoading() {

		// The delete button is shown again whether or not the list is empty; picking apps has none.
		if (fmFlag != 2)
			deleteButton.setVisibility(View.VISIBLE);
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
	}

	public void finish() {
		super.finish();
		if (appAdapter != null) {
			appAdapter.release();
		}
	}

	@Override
	public void onClick(View v) {
		
		int viewID = v.getId();

		// In choose mode, back always finishes without setting a result. In other modes the first
		// back only leaves delete selection and refreshes the list, and a second back finishes.
		if (viewID == IdRes.back_btn_goback) {// 返回 退出
			if (fmFlag == 2) {
				this.finish();
			} else {
				if (appAdapter.isSelectMode()) {
					setSelectMode(false);
					appAdapter.refresh();
				} else {
					this.finish();
				}
			}
		} else if (viewID == IdRes.pager_del) { // 删除操作
			setSelectMode(true);
			appAdapter.refresh();
		} else if (viewID == IdRes.ch_cb_all) { // 全选
			chooseAdapter.toggleSelectAll();
		} else if (viewID == IdRes.ch_cb_all2) { // 删除栏全选
			appAdapter.toggleSelectAll();
		} else if (viewID == IdRes.ch_btn_confirm) { // 确认(传来)
			returnSelectedResult();
		} else if (viewID == IdRes.ch_btn_confirm2) {// 确认(接收)
			// Deletion is handed to handler as message 0 only when at least one key is checked;
			// otherwise the user only sees a toast.
			if (appAdapter.getSelectedKeys().size()>0) {
				handler.sendEmptyMessage(0);
			}else{
				ToastUtil.show(ChooseAppActivity.this, StringRes.no_choose);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_chmusic);

		ArrayList<String> selectedKeys;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 when extras exist but lack fm_flag, while having no extras at all
			// keeps -1; either way the non-choose branch below runs.
			fmFlag = extras.getInt("fm_flag");
		}
		initViews();

		if (fmFlag == 2) {
			// extras cannot be null here, since fmFlag only becomes 2 by reading it. A missing key
			// list becomes an empty one, so nothing starts preselected.
			selectedKeys = extras.getStringArrayList("selected_key_strs");
			if (selectedKeys == null) {
				selectedKeys = new ArrayList<String>();
			}
			chooseAdapter = new ChooseAppAdapter(context, selectedKeys, fmFlag,appListener);
			listView.setAdapter(chooseAdapter);
		} else {
			ArrayList list = new ArrayList();
			// On this branch fmFlag==2 is always false, so this adapter never receives a true
			// fourth argument.
			appAdapter = new ReceiveAppAdapter(getApplication(), list,fmFlag, fmFlag==2, appListener);
			listView.setAdapter(appAdapter);
		}
		
		// Loading is signalled only after the adapter is attached to the list.
		appListener.onLoadStarted();
	}
	
	@Override
	protected void onDestroy() {
		if (appAdapter!=null) {
			appAdapter.release();
		}
		super.onDestroy();
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back goes through backButton so it follows the same rules as the on-screen
		// button; returning true stops the system from also handling it.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}


	@Override
	public void onResume() {
		super.onResume();
		
	}

}
