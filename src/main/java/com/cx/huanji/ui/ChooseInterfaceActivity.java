/*
 * Lets the user pick which kinds of phone data to send, and hands the choice on to the transfer
 * screen. initItems builds nine items in a fixed order and feeds them to the grid.
 * updateSelectionInfo re-totals the selected items and enables confirm only when the total size is
 * above zero. Each item's sub-screen result returns through onActivityResult and is matched on
 * itemId. Confirm checks that the contact, call log and SMS loaders are ready, rebuilds the static
 * MainActivity collections from the selected items, and then opens TransportActivity in the
 * old-phone role.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.model.CloudDataType;
import com.cx.base.model.PhoneRole;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.FileFormatter;
import com.cx.huanji.tel.data.store.CallLogStore;
import com.cx.huanji.tel.data.store.ContactStore;
import com.cx.huanji.tel.data.store.SmsStore;
import com.cx.huanji.ui.adapter.ChooseAdapter;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 选择界面
 */
public class ChooseInterfaceActivity extends CXActivity implements
		View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;

	GridView gridView;
	ChooseAdapter itemAdapter;

	private TextView infoText;
	private Button confirmButton;
	Button recommendButton;

	/**
	 * Built in the field initializer with this activity. The grid gets it in initItems.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new ChooseItemClickListener(this);

	/**
	 * List order sets the grid order. It also sets the order in which confirm appends codes to
	 * MainActivity.sDataList.
	 */
	final ArrayList<ChItem> chItems = new ArrayList<>();
	/**
	 * These three are kept apart from chItems because confirm must check their loaders before
	 * sending.
	 */
	private ContactItem contactItem = null;
	private CallItem callItem = null;
	private SmsItem smsItem = null;

	/**
	 * Must run before initItems, because initItems uses gridView, and updateInfo uses
	 * confirmButton and infoText.
	 */
	private void initViews() {
		gridView = (GridView) findViewById(IdRes.grid);
		backButton = (ImageView)findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(IdRes.head_title_txt);
		titleText.setText(getString(StringRes.option_choose_send_title));
		confirmButton = (Button) findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(this);
		infoText = (TextView) findViewById(IdRes.ch_tv_info);

		recommendButton = (Button) findViewById(IdRes.btn_recommend);
		recommendButton.setOnClickListener(this);
		
	}

	private void initItems() {
		// Empties the three stores first, so nothing from an earlier visit is left when the new
		// items are created.
		ContactStore.getInstance().clear();
		CallLogStore.getInstance().clear();
		SmsStore.getInstance().clear();
		contactItem = new ContactItem(this);
		chItems.add(contactItem);
		callItem = new CallItem(this);
		chItems.add(callItem);

		smsItem = new SmsItem(this);
		chItems.add(smsItem);
		SettingItem settingItem = new SettingItem(this);
		chItems.add(settingItem);
		ChAppItem appItem = new ChAppItem(this);
		chItems.add(appItem);
		ChPictureItem pictureItem = new ChPictureItem(this);
		chItems.add(pictureItem);
		ChMusicItem musicItem = new ChMusicItem(this);
		chItems.add(musicItem);
		ChVideoItem videoItem = new ChVideoItem(this);
		chItems.add(videoItem);
		ChDocItem docItem = new ChDocItem(this);
		chItems.add(docItem);
		itemAdapter = new ChooseAdapter(context, chItems);
		gridView.setAdapter(itemAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		// Sets the first info text and confirm state before the grid is drawn.
		updateSelectionInfo();
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * Sums count and size over selected items only. For example, two selected items of size 100
	 * and 200 give 300, and unselected items add nothing.
	 */
	final void updateSelectionInfo() {
		long totalSizeM = 0;
		long totalCount = 0;
		for (ChItem chItem : chItems) {
			if (chItem.isSelected()) {
				totalCount += chItem.getCount();
				totalSizeM += chItem.getSize();
			}
		}

		updateInfo(totalCount, totalSizeM);
	}

	private void updateInfo(long count, long size) {
		// A zero or negative total keeps confirm disabled. Selecting only empty items therefore
		// still shows the "choose content" prompt.
		if (size <= 0) {
			confirmButton.setEnabled(false);
			infoText.setText(getString(StringRes.choose_content));
		} else {
			confirmButton.setEnabled(true);
			// The text is built as the "choose" string, then the formatted size, then the closing
			// string.
			infoText.setText(getString(StringRes.choose) + FileFormatter.formatSize(size) + getString(StringRes.ziliao));
		}
	}

	/**
	 * Merges every list in the item's selectedMap into one list. It is stored under the given type
	 * only when non-empty, so a selected category with no files adds no key to sCacheMap.
	 */
	private void collectItems(CloudDataType type, ChItem item) {
		ArrayList curItems = new ArrayList<>();
		for (ArrayList items : (Collection<ArrayList>) item.selectedMap.values()) {
			curItems.addAll(items);
		}
		if (curItems.size() > 0) {
			MainActivity.sCacheMap.put(type, curItems);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			ChItem chItem = null;
			for (ChItem tmpItem : chItems) {
				// The request code is matched against itemId. An item's result is found only if
				// its sub-screen was started with that itemId as the request code.
				if (requestCode == tmpItem.itemId) {
					chItem=tmpItem;
					break;
				}
			}
			if (chItem != null) {
				chItem.onResult(data);
				// Refreshes after onResult, so the grid cell and totals show the new selection.
				refreshItem(chItem);
			} else {
				Logger.debug(pageName,
						"onActivityResult, chItem is miss,requestCode=",
						requestCode);
			}
		}else{
			// Any non-OK result, including a cancel, is only logged, and the item keeps its old
			// selection.
			Logger.error(pageName, "onActivityResult,fail");
		}
	}

	/**
	 * Posts the refresh through runOnUiThread, so it can be called from the recommend thread as
	 * well as the UI thread.
	 */
	final void refreshItem(ChItem chItem) {
		runOnUiThread(new RefreshItemTask(this, chItem));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_btn_goback) {
			goBackToMain();
		} else if (id == IdRes.btn_recommend) {
			if(isFinishing()){
				Logger.warn(pageName, "act is finish!");
				return;
			}
			EventTracker.track("click-event", "type",
					"ch_rec_data");
			// Two-state toggle. When optimizing is already true, the press refreshes every item at
			// once and resets the button text.
			if (optimizing) {
				// Start and end times around the refresh loop are tracked as string timestamps.
				long st=System.currentTimeMillis();
				for (ChItem chItem : chItems) {
					chItem.refresh();
					refreshItem(chItem);
				}
				long et=System.currentTimeMillis();
				String sts=String.valueOf(st);
				String ets=String.valueOf(et);
				EventTracker.track("ch_rec_no_data_time", "st", sts, "et", ets);
				recommendButton.setText(StringRes.optimization);
				optimizing = false;
			} else {
				recommendButton.setText(StringRes.optimization_ing);
				// Disabled while the background recommendation runs, so it cannot be started
				// twice.
				recommendButton.setEnabled(false);
				progressDialog = new LoadingDialog(context);
				progressDialog.show();
				progressDialog.setMessage(getString(StringRes.optimization_ing)
						+ "...");
				// 5秒后发送延时消息
				handler.sendEmptyMessageDelayed(1, 5 * 1000);
				new Thread(new RecommendRunnable(this),
						"recommend-" + System.currentTimeMillis()).start();
			}
		} else if (id == IdRes.ch_btn_confirm) {

			// Returns at the first selected loader that is not ready and shows the matching wait
			// toast. Nothing is sent until all three are ready.
			if (contactItem.isSelected() && !contactItem.loader.isReady()) {
				ToastUtil.show(context, StringRes.ch_contact_send_wait);
				return;
			}
			if (callItem.isSelected() && !callItem.loader.isReady()) {
				ToastUtil.show(context, StringRes.ch_call_send_wait);
				return;
			}
			if (smsItem.isSelected() && !smsItem.loader.isReady()) {
				ToastUtil.show(context, StringRes.ch_sms_send_wait);
				return;
			}
			EventTracker.track("click-send");
			// New static collections on each confirm, so entries from an earlier send do not build
			// up.
			MainActivity.sDataList = new ArrayList<>();
			MainActivity.sSelectedList = new ArrayList<>();
			MainActivity.sCacheMap = new HashMap<>();
			for (ChItem chItem : chItems) {
				// Codes 0 to 2 (contacts, call logs, SMS) need both selection and a count above
				// zero. Codes 3 and 4 copy selectedItems, and codes 5 to 8 go through
				// collectItems. For example, 10 selected contacts plus selected pictures give
				// sDataList ["0","5"].
				if (chItem.itemId == DrawableRes.btn_phonebook) {
					if (chItem.isSelected() && chItem.getCount() > 0) {
						MainActivity.sDataList.add("0");
					}
				} else if (chItem.itemId == DrawableRes.btn_callrecords) {
					if (chItem.isSelected() && chItem.getCount() > 0) {
						MainActivity.sDataList.add("1");
					}
				} else if (chItem.itemId == DrawableRes.btn_sms) {
					if (chItem.isSelected() && chItem.getCount() > 0) {
						MainActivity.sDataList.add("2");
					}
				} else if (chItem.itemId == DrawableRes.btn_setting) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("3");
						MainActivity.sSelectedList.addAll(chItem.selectedItems);
					}
				} else if (chItem.itemId == DrawableRes.btn_app) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("4");
						MainActivity.sSelectedList.addAll(chItem.selectedItems);
					}
				} else if (chItem.itemId == DrawableRes.btn_picture) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("5");
						collectItems(CloudDataType.IMAGE, chItem);
					}
				} else if (chItem.itemId == DrawableRes.btn_music) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("6");
						collectItems(CloudDataType.MUSIC, chItem);
					}
				} else if (chItem.itemId == DrawableRes.btn_video) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("7");
						collectItems(CloudDataType.VIDEO, chItem);
					}
				} else if (chItem.itemId == DrawableRes.btn_documentation) {
					if (chItem.isSelected()) {
						MainActivity.sDataList.add("8");
						collectItems(CloudDataType.DOC, chItem);
					}
				}
			}
			goToTransport();
			MobclickAgent.onEvent(context, "click_choosefinished");
		}
	}

	/**
	 * 传输页面
	 */
	private void goToTransport() {
		// The role is set on the data manager before TransportActivity starts.
		int role = PhoneRole.OLD_PHONE.getValue();
		HuanjiDataManager.getInstance(context).setRole(role);
		Intent intent = new Intent();
		intent.setClass(context, TransportActivity.class);
		context.startActivity(intent);
		this.finish();
		ToastUtil.cancel();
		EventTracker.track("ch_rec_gotomain");
	}

	private void goBackToMain() {
		// Undoes what this screen set up: it resets the data manager, empties the three stores and
		// clears the app, settings and app data chooser state.
		HuanjiDataManager.getInstance(context).reset();
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
		this.finish();
		ToastUtil.cancel();
		ContactStore.getInstance().clear();
		CallLogStore.getInstance().clear();
		SmsStore.getInstance().clear();
		ChAppDataActivity.reset();
		ChAppDataActivity.sharedSettings=null;
		ChooseSysSettingActivity.sharedTran = null;
		ChooseSysSettingActivity.selectedList = null;
		ChooseAppActivity.selectedApps = new ArrayList();
		EventTracker.track("ch_rec_gotomain");
	}

    /**
     * The hardware back key replays the back button click, so it runs the same goBackToMain reset.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled=false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backButton.performClick();
            handled=true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
	LoadingDialog progressDialog;
	boolean optimizing = false; // 是否是推荐状态
	/**
	 * ChooseHandler is given this activity and receives the delayed what=1 message.
	 */
	Handler handler = new ChooseHandler(this);

	/**
	 * Order: layout, then views, then items, then data manager init and connect.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_choose_interface);
		initViews();
		initItems();
		HuanjiDataManager.getInstance(context).init();
		HuanjiDataManager.getInstance(context).connect();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending five-second message that may still be queued.
		handler.removeMessages(1);
	}
}
