/*
 * Lets the user choose which system settings (ringtones, the Wi‑Fi list and wallpaper) go into a
 * transfer, and reports the choice back to the calling screen. The selection lives in one static
 * SettingTransfer that is shared across launches. onCreate creates it once under a lock, and the
 * rows, the select-all box and the count bar all read or write it. Each row's checkbox tag holds
 * the selection as it was when the row was last drawn: hasChanges compares against it, and
 * saveChoices restores it when the user leaves without confirming. When the transfer still needs
 * loading, the load waits until the window gains focus and runs through two handler messages; the
 * back key is refused while busy is set.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.TransferFileInfo;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.transfer.SettingTransfer;
import com.cx.huanji.model.MediaItem;
import com.cx.tools.log.Logger;

import java.util.ArrayList;

public class ChooseSysSettingActivity extends CXActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * Created by the first onCreate and kept in a static field, so choices made here carry over
	 * into later launches of this screen; tran is only an alias of it.
	 */
	public static SettingTransfer sharedTran = null;
	public SettingTransfer tran = null;
	/**
	 * Set while the screen is loading or closing, and onKeyDown swallows the back key while it is
	 * true; onWindowFocusChanged and handler message 1 clear it.
	 */
	boolean busy = false;
	private CheckBox ringCheckBox, wallCheckBox, allCheckBox;
	CheckBox wifiCheckBox;
	private TextView countText;
	private Button confirmButton;		//confirm for none is 'back'
	LoadingDialog loadingDialog;

	private int fmFlag = -1;

	private final int modeNone = 0, modeRing = 1, modeWifi = 2;
	
	private boolean ignoreCheckChange = false;		//在全选里面检查处理
	
	/**
	 * A row click toggles the matching item in tran and its checkbox together, then refreshCount
	 * redraws the totals and syncs the select-all box.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == IdRes.ll_setting_item_ring){
				if(!tran.isRingSelected())
					setRingSelected(true);
				else 
					setRingSelected(false);
				refreshCount();
			} else if(id == IdRes.ll_setting_item_wifi){
				if(!tran.isWifiSelected()){
					setWifiSelected(true);
				} else 
					setWifiSelected(false);
				refreshCount();
			} else if(id == IdRes.ll_setting_item_wall){
				if(!tran.isWallSelected())
					setWallSelected(true);
				else 
					setWallSelected(false);
				refreshCount();
			}
		}
	};
	
	/**
	 * These three setters write the transfer first and then the checkbox, keeping the two in step;
	 * they leave the checkbox tag alone, so the baseline used by hasChanges stays put.
	 */
	final void setRingSelected(boolean select){
		tran.setRingSelected(select);
		ringCheckBox.setChecked(select);
	}
	final void setWifiSelected(boolean select){
		tran.setWifiSelected(select);
		wifiCheckBox.setChecked(select);
	}
	final void setWallSelected(boolean select){
		tran.setWallSelected(select);
		wallCheckBox.setChecked(select);
	}
	
	/**
	 * Runs again after loading, so it looks up its views each time; while tran.rings is null the
	 * title shows "-" in place of a count.
	 */
	final void refreshRingItem(){
		if(tran == null)
			return;
		final View ring = findViewById(IdRes.ll_setting_item_ring);
		ringCheckBox = (CheckBox) ring.findViewById(IdRes.setting_choose_cb);
		TextView ringTitleText = (TextView) ring.findViewById(IdRes.setting_title_tv);
		TextView ringContentText = (TextView) ring.findViewById(IdRes.setting_content_tv);
		if(tran.rings == null){
			ringTitleText.setText(getResources().getString(StringRes.choose_SysSetting_Ring_Format, "-"));
			ringContentText.setText(StringRes.choose_SysSetting_RingContent_Format);
		} else {
			ringTitleText.setText(getResources().getString(StringRes.choose_SysSetting_Ring_Format, tran.rings.size()));
			// Joins display names with "、", so two rings named A and B show as "A、B"; an empty
			// list leaves the content blank.
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < tran.rings.size(); i++){
				if (0 != i)
					sb.append("、");
				MediaItem mi = (MediaItem) tran.rings.get(i);
				String rname = mi.getDisplayName(context);
				sb.append(rname);
			}
			String ringinfo = sb.toString();
			ringContentText.setText(ringinfo);
		}
		ring.setOnClickListener(itemClickListener);
		// The tag records the selection at draw time and serves as the baseline for hasChanges and
		// saveChoices, so redrawing after a load also resets that baseline.
		ringCheckBox.setChecked(tran.isRingSelected());
		ringCheckBox.setTag(IdRes.setting_choose_cb, tran.isRingSelected());
	}
	
	/**
	 * Same pattern as the ring row; a null wifiList shows the no-Wi‑Fi title instead of a count.
	 */
	final void refreshWifiItem(){
		if(tran == null)
			return;
		final View wifi = findViewById(IdRes.ll_setting_item_wifi);
		wifiCheckBox = (CheckBox) wifi.findViewById(IdRes.setting_choose_cb);
		TextView wifiTitleText = (TextView)wifi.findViewById(IdRes.setting_title_tv);
		
		if(tran.wifiList == null){
			wifiTitleText.setText(StringRes.choose_SysSetting_WiFi_No);
		} else {
			wifiTitleText.setText(getResources().getString(StringRes.choose_SysSetting_WiFi_Format, tran.wifiList.size()));
		}
		wifi.setOnClickListener(itemClickListener);
		wifiCheckBox.setChecked(tran.isWifiSelected());
		wifiCheckBox.setTag(IdRes.setting_choose_cb, tran.isWifiSelected());
	}

	/**
	 * The wallpaper row has no count text; it only binds the click, the checkbox and the baseline
	 * tag.
	 */
	final void refreshWallItem(){
		if(tran == null)
			return;
		final View wall = findViewById(IdRes.ll_setting_item_wall);
		wallCheckBox = (CheckBox) wall.findViewById(IdRes.setting_choose_cb);
		wall.setOnClickListener(itemClickListener);
		wallCheckBox.setChecked(tran.isWallSelected());
		wallCheckBox.setTag(IdRes.setting_choose_cb, tran.isWallSelected());
	}

	/**
	 * The count label and confirm text follow the selected count and whether anything differs from
	 * the tag baselines: 2 selected with a change gives the sure text followed by the choose_num
	 * text for 2, while 0 selected with no change gives the plain back text.
	 */
	final void refreshCount(){
		int count = tran.getSelectedCount();
		if(count < 1){
			countText.setText(getString(StringRes.choose_SysSetting_Count_No));
			if(hasChanges()){
				confirmButton.setText(StringRes.choose_sure);
			} else {
				confirmButton.setText(StringRes.choose_back);
			}
		} else {
			countText.setText(getString(StringRes.choose_SysSetting_Count_Format, count));
			if(hasChanges()){
				confirmButton.setText(getResources().getString(StringRes.choose_sure, "") + getResources().getString(StringRes.choose_num, count));
			} else {
				confirmButton.setText(getResources().getString(StringRes.choose_back, "") + getResources().getString(StringRes.choose_num, count));
			}
		}

		// Select-all is ticked only when there is at least one item and all are chosen.
		// ignoreCheckChange is raised around setChecked so onCheckedChanged does not treat this
		// sync as a user toggle and select or clear everything.
		if(tran.totalCount != 0 && tran.totalCount == count){
			ignoreCheckChange = true;
			allCheckBox.setChecked(true);
			ignoreCheckChange = false;
		} else {
			ignoreCheckChange = true;
			allCheckBox.setChecked(false);
			ignoreCheckChange = false;
		}
	}
	
	
	/**
	 * Message 0 shows the loading dialog if there is one. Message 1 calls tran.getRingList,
	 * redraws the ring and Wi‑Fi rows, dismisses the dialog and clears pendingLoad and busy so
	 * back works again.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if(loadingDialog != null && !loadingDialog.isShowing())
					loadingDialog.show();
				break;
			case 1:
				pendingLoad = false;
				tran.getRingList();
				refreshRingItem();
				refreshWifiItem();
				if(loadingDialog != null)
					loadingDialog.dismiss();
				busy = false;
			}
		}
	};
	
	/**
	 * Guards sendLoadMessages so a second focus gain cannot queue another load while one is still
	 * queued.
	 */
	boolean pendingLoad = false;
	
	private void sendLoadMessages(){
		// Loads only while some list is still null. Message 1 is posted 10 ms after message 0, so
		// the dialog-show message is handled first.
		if((tran.rings == null || tran.wallpapers == null || tran.wifiList == null) && !pendingLoad){
			pendingLoad = true;
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessageDelayed(1, 10);
		}
	}
	
	/**
	 * Queues the same delayed message 1 that sendLoadMessages posts.
	 */
	Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessageDelayed(1, 10);
		}
	};

	
	/**
	 * True when any of the three selections differs from the tag saved at that row's last redraw;
	 * the refresh calls in initViews set every tag before refreshCount first calls this.
	 */
	private boolean hasChanges(){
		return tran.isRingSelected() != (Boolean)ringCheckBox.getTag(IdRes.setting_choose_cb) ||
				tran.isWifiSelected() != (Boolean)wifiCheckBox.getTag(IdRes.setting_choose_cb) ||
				tran.isWallSelected() != (Boolean)wallCheckBox.getTag(IdRes.setting_choose_cb);
	}
	
	/**
	 * Reverts the transfer to the tag baselines, undoing toggles made on this visit; called when
	 * leaving through the title back button or the back key.
	 */
	private void saveChoices(){
		Boolean ring = (Boolean)ringCheckBox.getTag(IdRes.setting_choose_cb);
		if(ring != tran.isRingSelected()){
			tran.setRingSelected(ring);
		}
		Boolean wifi = (Boolean)wifiCheckBox.getTag(IdRes.setting_choose_cb);
		if(wifi != tran.isWifiSelected()){
			tran.setWifiSelected(wifi);
		}
		Boolean wall = (Boolean)wallCheckBox.getTag(IdRes.setting_choose_cb);
		if(wall != tran.isWallSelected()){
			tran.setWallSelected(wall);
		}
	}
	
	/**
	 * Select-all starts unticked while data still needs loading, since the counts are not known
	 * yet; otherwise it is ticked only if a non-zero total is fully selected. The listener is
	 * attached afterwards so these first setChecked calls do not trigger onCheckedChanged.
	 */
	protected void initTitleBar() {
		View titleBar = findViewById(IdRes.rl_title_bar);
		View titleBackButton = titleBar.findViewById(IdRes.btn_back);
		titleBackButton.setOnClickListener(this);
		TextView titleText = (TextView) titleBar.findViewById(IdRes.tv_title);
		titleText.setText(StringRes.chooseSysSetting);
		
		allCheckBox = (CheckBox) findViewById(IdRes.ch_cb_all);
		if(tran.needLoad){
			allCheckBox.setChecked(false);
		}else {
			if (tran.totalCount != 0 && tran.totalCount == tran.getSelectedCount()) {
				allCheckBox.setChecked(true);
			} else {
				allCheckBox.setChecked(false);
			}
		}
		allCheckBox.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * countText and confirmButton are looked up here and must exist before refreshCount runs in
	 * onCreate.
	 */
	protected void initViews(){
		refreshWallItem();
		refreshRingItem();
		refreshWifiItem();
		
		countText = (TextView) findViewById(IdRes.ch_tv_info);
		confirmButton = (Button) findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(this);
		
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!ignoreCheckChange){
			if(isChecked){
				if(tran.getRingList() != null && tran.getRingList().size() > 0)
					if(!tran.isRingSelected())
						setRingSelected(true);
				if(tran.getWifiList() != null && tran.getWifiList().size()> 0)
					if(!tran.isWifiSelected())
						setWifiSelected(true);
				if(!tran.isWallSelected())
					setWallSelected(true);
			} else {
				if(tran.isRingSelected())
					setRingSelected(false);
				if(tran.isWifiSelected())
					setWifiSelected(false);
				if(tran.isWallSelected())
					setWallSelected(false);
			} 
			refreshCount();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		busy = true;
		int id = v.getId();
		if (id == IdRes.btn_back) {
			saveChoices();
			setResult(RESULT_CANCELED);
		} else if (id == IdRes.ch_btn_confirm) {
			// Confirm with no changes returns RESULT_CANCELED on the unchanged intent; with
			// changes, the sizes of the transfer's file infos are summed and returned with the
			// count.
			if(hasChanges()){
				int count = tran.getTransferCount();
				long size = 0;
				ArrayList<TransferFileInfo> infoList = null;
				// With a transfer count of 0 the size stays 0 and selectedList becomes null.
				if (count > 0) {
					infoList = tran.getTransferFileInfos();
					if (null != infoList) {
						for (int i = 0; i < infoList.size(); i++) {
							TransferFileInfo info = infoList.get(i);
							size += info.getSize();
						}
					} else {
						Logger.info(pageName, "onClick,tranFileInfos--null");
					}
				}
				
				Intent intent = getIntent();
				intent.putExtra("selected_size", size);
				intent.putExtra("selected_count", count);
				selectedList = infoList;
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, getIntent());
			}
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(LayoutRes.activity_choose_syssetting);
		Intent intent = getIntent();
		if(intent != null){
			fmFlag = intent.getIntExtra("fm_flag", -1);
		}
		if((fmFlag == 2) && (null == selectedList)){
			finish();
		} else {
			synchronized (pageName) {
				if(null == sharedTran){
					sharedTran = new SettingTransfer(this);
					sharedTran.getRingList();
					Logger.info(pageName, "onCreate,SysSettingTran is created!");
				}
			}
			tran = sharedTran;
			busy = true;
			initTitleBar();
			initViews();
			refreshCount();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(busy){
				Logger.info(pageName, "onKeyDown,back is forbid!");
				return true;
			}
			busy = true;
			saveChoices();
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && tran.needLoad){
			tran.needLoad = false;
			busy = true;
			sendLoadMessages();
		} else {
			busy = false;
		}
	}
	
	/**
	 * Set by confirm to the transfer's file infos, or to null when the count is 0; onCreate with
	 * fm_flag 2 requires it to be non-null.
	 */
	public static ArrayList selectedList = null;
	
}
