/*
 * Lets the user pick app data and three system settings (wallpaper, ringtone, wifi), with counts
 * shown in a bottom bar. onCreate reads a flag and a list of key strings from the intent, shows a
 * loading dialog and runs LoadSelectionTask with them on a new thread. Setting selections live in
 * settingTran, while selectedCount and selectedAll carry the app side; updateSelection redraws the
 * bar from both. Confirm runs ConfirmTask on a new thread behind the dialog. Back writes the
 * initially loaded setting selections back and finishes with RESULT_CANCELED. The confirming flag
 * ignores every later click once either path starts.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.AnimRes;
import com.cx.huanji.R;
import com.cx.huanji.transfer.SettingTransfer;
import com.cx.huanji.ui.adapter.ChAppAdapter;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.widget.ChAppDataExpandableListView;
import com.cx.tools.log.Logger;

import java.util.ArrayList;

public class ChAppDataActivity extends CXActivity implements View.OnClickListener{ 
	

	/** 
	 * data
	 */
	public static SettingTransfer sharedSettings = null;
	public static ArrayList sharedList = null;
	
	/**
	 * set once the page is left; further clicks are ignored
	 */
	boolean confirming = false;

	/**
	 * totalsize 
	 */
	private long totalSize;
	/**
	 * selected  wifi wall ring
	 */
	private boolean ringSelected, wifiSelected, wallSelected;

	/**
	 * current setting
	 */
	public SettingTransfer settingTran;
	/**
	 * main handler
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * flag passed by the caller
	 */
	int fromFlag = -1;
	/**
	 * animation
	 */
	private Animation loadingAnimation;
	/**
	 * select box
	 */
	private CheckBox wallCheckBox, ringCheckBox;
	CheckBox wifiCheckBox;
	/**
	 * title and bottom bar views
	 */
	private ImageView backButton, deleteButton, loadingIcon;
	private TextView titleText, infoText;
	private CheckBox selectAllBox;
	private View bottomInfoLayout;
	private Button confirmButton;
	/**
	 * listview
	 */
	ChAppDataExpandableListView expandableList;
	ChAppAdapter adapter = null;
	final ChAppListener listener = new ChAppListenerImpl(this) ;

	public static void reset() {
		sharedList = null;
	}
	
	/**
	 * count for select number 
	 */
	int  selectedCount = 0, setCount = 0; 
	/**
	 * is all selected
	 */
	boolean selectedAll = false, setSelectedAll = false;

	
	/**
	 *  update the select-all box, info text and confirm button
	 * @param selCount  selected  AppList count
	 * @param selAll whether all selected 
	 * @param setCount selected Setting count
	 * @param setSelAll whether all Setting selected
	 */
	final void updateSelection(long selCount, boolean selAll, long setCount,
			boolean setSelAll) {
		// Select-all is checked only when every non-empty side is fully selected and at least one
		// side has items. Example: selCount=4, selAll=true, setCount=1, setSelAll=false gives
		// unchecked; with nothing selected it is also unchecked.
		if (selCount > 0 && selAll && setCount > 0
				&& setSelAll)
			selectAllBox.setChecked(true);
		else if (selCount > 0 && selAll && setCount == 0)
			selectAllBox.setChecked(true);
		else if (selCount == 0 && setCount > 0 && setSelAll)
			selectAllBox.setChecked(true);
		else
			selectAllBox.setChecked(false);
		// Example: 4 apps plus 1 setting gives 5 in both the info text and the confirm button; at
		// 0 the no-selection texts are used.
		long count = selCount + setCount;
		infoText.setText(count > 0 ? getString(
				R.string.choose_SysSetting_Count_Format, count)
				: getString(R.string.choose_SysSetting_Count_No, ""));
		confirmButton.setText(count > 0 ? getString(R.string.choose_sure) + getString(R.string.choose_num, count) : 
			getString(R.string.choose_sure,""));
	}
	

	/**
	 * show the bottom bar
	 */
	final void showBottomBar() {
		bottomInfoLayout.setVisibility(View.VISIBLE);
		selectAllBox.setVisibility(View.VISIBLE);
	}
	
	/**
	 *    set wall paper
	 * @param isChecked isChecked
	 */
	final void setWallChecked(boolean isChecked){
		// These three setters change the model first and then the checkbox, so settingTran and the
		// UI stay in step.
		settingTran.setWallSelected(isChecked);
		wallCheckBox.setChecked(isChecked);
	}
	/**
	 *   ring
	 * @param isChecked isChecked
	 */
	final void setRingChecked(boolean isChecked){
		settingTran.setRingSelected(isChecked);
		ringCheckBox.setChecked(isChecked);
	}
	
	/**
	 *   wifi
	 * @param isChecked isChecked
	 */
	final void setWifiChecked(boolean isChecked){
		settingTran.setWifiSelected(isChecked);
		wifiCheckBox.setChecked(isChecked);
	}
	
	/**
	 *  init settings items
	 */
	@SuppressLint("InflateParams")
	final void initSettingItems() {
		// SettingTransfer is created once and reused on later calls; the ring list is requested
		// right after creation.
		if(null == settingTran){
			settingTran = new SettingTransfer(this); 
			 settingTran.getRingList();
			 Logger.debug(pageName, "initSetting,SysSettingTran is created!");
		}
		
		View appdata = LayoutInflater.from(context).inflate(R.layout.appdata_setting, null);
		// The wall, ring and wifi rows come from this inflated layout, added as the list's header.
		expandableList.addHeaderView(appdata);
		SettingItemClickListener listener = new SettingItemClickListener(this);
		View wallItem = findViewById(R.id.ll_setting_item_wall);
		wallCheckBox = (CheckBox) wallItem.findViewById(R.id.select);
		wallItem.setOnClickListener(listener);
		wallSelected = settingTran.isWallSelected();
		wallCheckBox.setChecked(wallSelected);
		// Each checkbox is tagged with its initial state under the setting_choose_cb key.
		wallCheckBox.setTag(R.id.setting_choose_cb, wallSelected);
		View ringItem = findViewById(R.id.ll_setting_item_ring);
		ringCheckBox = (CheckBox) ringItem.findViewById(R.id.select);
		((TextView) ringItem.findViewById(R.id.info))
				.setText(getString(R.string.ch_ring_count,
						settingTran.rings == null ? "-" : String
								.valueOf(settingTran.rings.size())));
		ringItem.setOnClickListener(listener);
		ringSelected = settingTran.isRingSelected();
		ringCheckBox.setChecked(ringSelected);
		ringCheckBox.setTag(R.id.setting_choose_cb, ringSelected);
		View wifiItem = findViewById(R.id.ll_setting_item_wifi);
		wifiCheckBox = (CheckBox) wifiItem.findViewById(R.id.select);
		((TextView) wifiItem.findViewById(R.id.info))
				.setText(settingTran.wifiList == null ? getString(R.string.root_request)
						: getString(R.string.ch_wifi_count,
								String.valueOf(settingTran.wifiList.size())));
		wifiItem.setOnClickListener(listener);
		wifiSelected = settingTran.isWifiSelected();
		wifiCheckBox.setChecked(wifiSelected);
		wifiCheckBox.setTag(R.id.setting_choose_cb, wifiSelected);
		setCount = settingTran.getSelectedCount();
		// Reset before summing, so repeated calls do not add up totals from earlier runs.
		totalSize = 0;
		if (setCount > 0) {
			ArrayList<TransferFileInfo> tranFileInfos = settingTran.getTransferFileInfos();
			if (tranFileInfos != null) {
				for (int i = 0; i < tranFileInfos.size(); i++) {
					totalSize += tranFileInfos.get(i).getSize();
				}
			} else {
				Logger.debug(pageName, "onClick,tranFileInfos--null");
			}
		}
	}

	protected void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.head_title_txt);
		titleText.setText(R.string.title_appdata);
		deleteButton = (ImageView) findViewById(R.id.pager_del);
		deleteButton.setOnClickListener(this);
		expandableList = (ChAppDataExpandableListView) findViewById(R.id.elv);
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		bottomInfoLayout = findViewById(R.id.ch_bottom_info_ll);
		confirmButton = (Button) bottomInfoLayout.findViewById(R.id.ch_btn_confirm);
		confirmButton.setText(R.string.choose_sure);
		confirmButton.setOnClickListener(this);
		selectAllBox = (CheckBox) bottomInfoLayout.findViewById(R.id.ch_cb_all);
		selectAllBox.setOnClickListener(this);
		infoText = (TextView) findViewById(R.id.ch_tv_info);
		infoText.setText(R.string.choose_SysSetting_Count_No);
		loadingIcon = (ImageView) findViewById(R.id.file_item_loading);
		loadingIcon.setVisibility(View.GONE);
		// Rotation for the loading icon; the linear interpolator keeps the spin at an even speed.
		loadingAnimation = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
        LinearInterpolator lin = new LinearInterpolator();  
        loadingAnimation.setInterpolator(lin); 
	}
	protected void showLoadingState(){
		loadingIcon.setVisibility(View.VISIBLE);
		loadingIcon.startAnimation(loadingAnimation);
	}
	protected void hideLoadingState() {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
	}
	
	/**
	 *  write the initially loaded selections back to the setting
	 */
	public void saveSettings(){
		// Does nothing until initSettingItems has created settingTran.
		if(null != this.settingTran){
			this.settingTran.setWallSelected(wallSelected);
			this.settingTran.setRingSelected(ringSelected);
			this.settingTran.setWifiSelected(wifiSelected);
		}
	}
	@Override
	public void onClick(View v) {
		// After back or confirm has started, every click is dropped.
		if(confirming) return;
		int id = v.getId();
		if (id == R.id.ch_cb_all) {
			if (selectedCount + setCount <= 0) {
			}
			// Toggle rule: the count is refreshed, then if all settings are already selected
			// everything is unchecked, otherwise checked. Example: totalCount 3, setCount 2 gives
			// checked=true.
			setCount = settingTran.getSelectedCount();
			setSelectedAll = (setCount == settingTran.totalCount);
			boolean checked;
			if (setSelectedAll) {
				checked = false;
			} else {
				checked = true;
			}
			// Ring and wifi follow the toggle only when their lists are non-empty, otherwise they
			// are forced off; wallpaper always follows.
			if(settingTran.getRingList() != null && settingTran.getRingList().size()>0)
				setRingChecked(checked);
			else
				setRingChecked(false);
			if(settingTran.getWifiList() != null && settingTran.getWifiList().size()>0)
				setWifiChecked(checked);
			else
				setWifiChecked(false);
			setWallChecked(checked);
			// Counted again after the changes, because ring or wifi may have been forced off.
			setCount = settingTran.getSelectedCount();
			setSelectedAll = (setCount == settingTran.totalCount);
			// The app list receives the same checked value, so select-all acts on apps and
			// settings together.
			adapter.setAllChecked(checked);
			Logger.debug(
					pageName,
					"ch_cb_all selCount="
							+ selectedCount + ", selAll="
							+ selectedAll + ", setCount=" + setCount
							+ ", setSelAll=" + setSelectedAll);
			updateSelection(
					selectedCount, selectedAll, setCount,
					setSelectedAll);
		} else if (id == R.id.back_btn_goback) {
			saveSettings();
			// Set before finishing, so no other click runs while the activity closes.
			confirming = true;
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.ch_btn_confirm) {
			confirming = true;
			// The dialog and the ConfirmTask are created once and reused; each confirm starts a
			// new thread running the same task.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(context);
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (confirmTask == null) {
				confirmTask = new ConfirmTask(this);
			}
			new Thread(confirmTask).start();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ch_appdata);
		Intent intent = getIntent();
		if (intent != null) {
			fromFlag = intent.getIntExtra("fm_flag", -1);
		}
		// This string list from the extras is passed to LoadSelectionTask below.
		ArrayList<String> selIds = getIntent().getExtras().getStringArrayList("selected_key_strs");
		initViews();
		progressDialog = new LoadingDialog(context);
		progressDialog.show();
		// The listener is told loading has started before the background load is launched.
		listener.onLoadStarted();
		new Thread(new LoadSelectionTask(this, selIds)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dialog so it does not outlive the activity.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key goes through the back button's click path (save, cancel result,
			// finish); returning true consumes the key.
			backButton.performClick();
			saveSettings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	LoadingDialog progressDialog = null;
	private Runnable confirmTask = null;
		
	
}
