/*
 * Lists nearby Wi-Fi access points from the shared HuanjiDataManager and lets the user connect to
 * one. onCreate attaches this activity's WifiHandler to the manager, then builds the views, fills
 * the list, posts a what=0 message and registers a receiver for three Wi-Fi broadcasts.
 * refreshWifiList rebuilds the shared wifiList: one entry per SSID, sorted by signal level,
 * current network first, security 3 dropped. Item clicks reach connectToWifi, which either
 * connects directly or opens a password or saved-network dialog. onDestroy detaches the handler,
 * unregisters the receiver and dismisses open dialogs.
 */
package com.cx.huanji.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.R;
import com.cx.huanji.StringRes;
import com.cx.huanji.StyleRes;
import com.cx.module.huanji.HuanjiDataManager;
import com.cx.module.huanji.model.AccessPoint;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线传输（Ios接收）
 */
public class IosDataTransitActivity extends CXActivity {

	/**
	 * Holds AccessPoint entries shown by the list; refreshWifiList clears and refills this same
	 * instance.
	 */
	List wifiList = new ArrayList();
    /**
     * Connection info captured at the last refreshWifiList; connectToWifi compares the clicked
     * SSID with it, so it reflects that refresh, not the live state.
     */
    WifiInfo wifiInfo;
    ListView listView;
    WifiListAdapter adapter;
    private IntentFilter intentFilter;
    private WifiStateReceiver wifiReceiver;
    private ImageView backImage;
    /**
     * Holds the most recently shown password or connect dialog; each new dialog replaces it, and
     * onDestroy dismisses whichever is held.
     */
    Dialog dialog;
    private TextView titleText;
    LoadingDialog progressDialog;
    TextView connectWifiText;
    WifiManager wifiManager;
    private TextView describeText;
    private long startTime = SystemClock.currentThreadTimeMillis();
    HuanjiDataManager wifiController = null;

	Message message;

	/**
	 * Given to the manager in onCreate and removed again in onDestroy; initWifi posts the first
	 * message to it.
	 */
	Handler handler = new WifiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_iosdatareciver);
		// The manager must be in place before initWifi, because refreshWifiList reads its access
		// point list and connection info.
		this.wifiController = HuanjiDataManager.getInstance(context);
		this.wifiController.setUiHandler(handler);

        // initViews runs before initWifi because refreshWifiList writes connectWifiText; initWifi
        // runs before registerReceiver because it creates intentFilter.
        initViews();
        initWifi();
        setListeners();

        wifiReceiver = new WifiStateReceiver(this);
        registerReceiver(wifiReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
		// Clearing the handler first means the shared manager no longer holds a handler for this
		// activity once it is gone.
		this.wifiController.setUiHandler(null);
		this.wifiController = null;
		super.onDestroy();
		unregisterReceiver(wifiReceiver);
		if (dialog != null) dialog.dismiss();
		if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
	 * 初始化控件
	 */
	private void initViews() {
		describeText = (TextView) findViewById(IdRes.tv_iosdatatransit_describe);
		connectWifiText = (TextView) findViewById(IdRes.tv_iosdatatransit_connwifi);
		backImage = (ImageView) findViewById(IdRes.iv_back);
		titleText = (TextView) findViewById(IdRes.tv_title);
		titleText.setText(StringRes.wifi_network2ios);
		listView = (ListView) findViewById(IdRes.lv_iosdatatransit);
		describeText.setText(StringRes.receive_help_describe);
	}

	/**
	 * 点击wifi后操作（无密码，有密码但已保存，有密码但未保存）
	 */
	void connectToWifi(final AccessPoint wifi) {
		// The choice rests on whether the access point has a saved configuration and whether its
		// security is nonzero. Secured and unsaved opens the password dialog; secured and saved
		// opens it only if no key is stored, otherwise the connect dialog. Open networks connect
		// with a null password unless already current. Example: current SSID "\"Home\"" becomes
		// Home; clicking open Home does nothing, clicking open Cafe calls connect.
		if (wifi.getConfiguration() == null) { // 没有保存
			if (wifi.security != 0) { // 有密码
				// 弹出连接密码对话框
				showPasswordDialog(wifi);
				Logger.debug(pageName, "YouPwd");
			} else {
				Logger.debug(pageName, "meiyouPwd");
				// 连接wifi
				// 没连网络时连接信息或 SSID 可能为 null，和 "0x" 一样直接连接
				String		currentSsid		= wifiInfo == null || wifiInfo.getSSID() == null ? "0x" : wifiInfo.getSSID().replace("\"", "");
				String		ssid			= wifi.getSsid();
				if(currentSsid.equals("0x"))
				{
					wifiController.connect(wifi, null);
				}
				else {
					if ((wifiInfo.getSSID() != null) || ("".equals(wifiInfo.getSSID())))
					{
						// Clicking the network that is already connected starts no new connection.
						if (!currentSsid.equals(ssid)) {
							wifiController.connect(wifi, null);
						}
					}
				}
			}
		} else { // 点击wifi已保存
			if (wifi.security != 0) { // 有密码
				// A saved secured network whose stored key is null or empty still needs the
				// password typed in.
				if(!hasPassword(wifi))
				{
					showPasswordDialog(wifi);
				}
				else{
					showConnectDialog(wifi);
				}

			} else {
				// 连接wifi
				// 没连网络时连接信息或 SSID 可能为 null，和 "0x" 一样直接连接
				String		currentSsid		= wifiInfo == null || wifiInfo.getSSID() == null ? "0x" : wifiInfo.getSSID().replace("\"", "");
				String		ssid			= wifi.getSsid();
				if(currentSsid.equals("0x"))
				{
					wifiController.connect(wifi, null);
				}
				else {
					if ((wifiInfo.getSSID() != null) || ("".equals(wifiInfo.getSSID())))
					{
						if (!currentSsid.equals(ssid)) {
							wifiController.connect(wifi, null);
						}
					}
				}
			}
		}
	}

    /**
     * True only for a non-null, non-empty preSharedKey; the configuration must be non-null, which
     * connectToWifi checks before calling.
     */
    private boolean hasPassword(AccessPoint wifi)
    {
    	if((wifi.getConfiguration().preSharedKey != null) && !"".equals(wifi.getConfiguration().preSharedKey))
    	{
    		return true;
    	}
    	return false;
    }

	/**
	 * 初始化Wifi
	 */
    private void initWifi() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        intentFilter = new IntentFilter();
        // The receiver registered in onCreate with this filter gets these three Wi-Fi broadcasts.
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		refreshWifiList();
		// Sent after the list is first filled, so the handler sees the populated wifiList.
		message = Message.obtain();
		message.what = 0;
		handler.sendMessage(message);
    }

	/**
	 * 设置监听
	 */
	private void setListeners() {
		listView.setOnItemClickListener(new ItemClickListener(this));
		backImage.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * 显示WIFI输入密码对话框
	 */
	private void showPasswordDialog(final AccessPoint wifi) {
		// Builds the password dialog for one access point. wifi.security indexes the
		// wifi_securities array, so it must be a valid index. Levels -1 to 3 pick a strength text;
		// -1 also disables confirm, and any other value leaves the text unset.
		View view = View.inflate(getApplicationContext(), LayoutRes.dialog_connectwifi_pwd, null);
		Button cancelBtn = (Button) view.findViewById(IdRes.btn_wifidialog_cancel);
		Button	confirmBtn = (Button) view.findViewById(IdRes.btn_wifidialog_confirm);
		TextView wifiName = (TextView) view.findViewById(IdRes.tv_wifidialog_signallevel);
        TextView wifiLevel = (TextView) view.findViewById(IdRes.tv_wifidialog_signalleveldescribe);

		TextView wifiNamedes = (TextView) view.findViewById(IdRes.tv_wifidialog_Security);
        TextView securityText = (TextView) view.findViewById(IdRes.tv_wifidialog_Securitydescribe);
        securityText.setText(getResources().getStringArray(R.array.wifi_securities)[wifi.security]);
        wifiLevel.getPaint().setFakeBoldText(true);
        securityText.getPaint().setFakeBoldText(true);
        switch (wifi.getLevel()) {
        case -1:
            wifiLevel.setText(StringRes.wifi_toofaraway);
			confirmBtn.setEnabled(false);
            break;
        case 0:
			wifiLevel.setText(StringRes.wifi_state_poor);
            break;
        case 1:
			wifiLevel.setText(StringRes.wifi_state_weak);
            break;
        case 2:
            wifiLevel.setText(StringRes.wifi_state_ordinary);
            break;
        case 3:
			wifiLevel.setText(StringRes.wifi_state_strong);
            break;

        default:
            break;
        }
		EditText pwdText = (EditText) view.findViewById(IdRes.ed_wifidialog_inputpwd);
		CheckBox showPwdCheck = (CheckBox) view.findViewById(IdRes.cb_wifidialog_showpwd);
		showPwdCheck.setOnCheckedChangeListener(new ShowPasswordListener(this, pwdText));
		// PasswordConfirmListener receives the password field here; showConnectDialog passes null
		// instead.
		confirmBtn.setOnClickListener(new PasswordConfirmListener(this, wifi, pwdText));
		cancelBtn.setOnClickListener(new PasswordCancelListener(this));

		// Storing the dialog in the field replaces any earlier reference and lets onDestroy
		// dismiss it.
		dialog = new Dialog(context, StyleRes.Dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 刷新wifi列表
	 */
	final void refreshWifiList() {
		// Copying into a new list keeps the in-place removals of removeDuplicates off the
		// manager's own list.
		List allApList = new ArrayList();
		allApList.addAll(wifiController.getAccessPointList());
		Logger.debug(pageName, "allApList:" + allApList.size());
		if (wifiList != null) {
			wifiList.clear();
		}
		wifiList.addAll(removeDuplicates(allApList));
		wifiInfo = wifiController.getConnectionInfo();

		// With no connection info, the list stays deduplicated but unsorted and unfiltered, and
		// the current-network label is not updated.
		if (wifiInfo != null) {
			String		quotedSsid		= wifiInfo.getSSID();
			String		currentSsid		= "";
			if (!MessageNotifier.isEmpty(quotedSsid)) {
				currentSsid = quotedSsid.replace("\"", "");
			}
			connectWifiText.setText(getString(StringRes.wifi_currentnetwork) + "：" + currentSsid);
			if (wifiList != null && wifiList.size() > 0) {
				// Exchange sort by getLevel, highest first; equal levels are not swapped. Levels
				// [1,3,2]: i=0 swaps to [3,1,2], i=1 swaps to [3,2,1].
				for (int i = 0; i < wifiList.size() - 1; i++) { // ap点排序
					for (int j = i + 1; j < wifiList.size(); j++) {
						if (((AccessPoint) wifiList.get(i)).getLevel() < ((AccessPoint) wifiList.get(j)).getLevel()) {
							AccessPoint tmp = (AccessPoint) wifiList.get(i);
							wifiList.set(i, wifiList.get(j));
							wifiList.set(j, tmp);
						}
					}
				}
				for (int i = 0; i < wifiList.size(); i++) {
					System.out.println(((AccessPoint) wifiList.get(i)).getSsid() + ":"
						+ ((AccessPoint) wifiList.get(i)).security);
					// 当前连接的wifi移到最前面
					if (currentSsid.equals(((AccessPoint) wifiList.get(i)).getSsid())
						&& !currentSsid.equals(((AccessPoint) wifiList.get(0)).getSsid())) {
						// Moves the connected network to index 0; the check that index 0 is not
						// already that SSID stops it from moving twice.
						AccessPoint	tmpWifi	= (AccessPoint) wifiList.get(i);
						wifiList.remove(wifiList.get(i));
						wifiList.add(0, tmpWifi);
					}
					if(((AccessPoint) wifiList.get(i)).security == 3 || !wifiList.contains(wifiList.get(i)))
					{
						// Dropping security 3 entries; i-- makes the loop revisit the index that
						// the next entry shifted into.
						wifiList.remove(i--);
					}
				}
			}
		}
	}

	/**
	 * Wifi已保存时显示链接对话框
	 */
	private void showConnectDialog(final AccessPoint wifi) {
		// Shown for saved secured networks that have a stored key, with the same strength text as
		// the password dialog. Confirm passes no password field, and cancel-save hands the access
		// point to SaveCancelListener.
		View view = View.inflate(getApplicationContext(), LayoutRes.dialog_connectwifi,
			null);
		Button cancelBtn = (Button) view.findViewById(IdRes.btn_wifidialog_cancel);
		Button	confirmBtn = (Button) view.findViewById(IdRes.btn_wifidialog_confirm);
		Button cancelSaveBtn = (Button) view.findViewById(IdRes.btn_wifidialog_cancelsave);
		TextView wifiName = (TextView) view.findViewById(IdRes.tv_wifidialog_signallevel);
        TextView wifiLevel = (TextView) view.findViewById(IdRes.tv_wifidialog_signalleveldescribe);
        wifiLevel.getPaint().setFakeBoldText(true);
        switch (wifi.getLevel()) {
        case -1:
            wifiLevel.setText(StringRes.wifi_toofaraway);
			confirmBtn.setEnabled(false);
            break;
        case 0:
			wifiLevel.setText(StringRes.wifi_state_poor);
            break;
        case 1:
			wifiLevel.setText(StringRes.wifi_state_weak);
            break;
        case 2:
            wifiLevel.setText(StringRes.wifi_state_ordinary);
            break;
        case 3:
			wifiLevel.setText(StringRes.wifi_state_strong);
            break;

        default:
            break;
        }

		TextView wifiNamedes = (TextView) view.findViewById(IdRes.tv_wifidialog_Security);
        TextView securityText = (TextView) view.findViewById(IdRes.tv_wifidialog_Securitydescribe);
        securityText.setText(getResources().getStringArray(R.array.wifi_securities)[wifi.security]);
        securityText.getPaint().setFakeBoldText(true);
		confirmBtn.setOnClickListener(new PasswordConfirmListener(this, wifi, null));
		cancelBtn.setOnClickListener(new PasswordCancelListener(this));
		cancelSaveBtn.setOnClickListener(new SaveCancelListener(this, wifi));
		dialog = new Dialog(context, StyleRes.Dialog);
		dialog.setContentView(view);
		dialog.show();
	}


	/**
	 * 过滤重复WIFI
	 *
	 * @param list
	 *            要过滤的
	 * @return 返回过滤之后的
	 */
    public List removeDuplicates(List list) {
        // Keeps the first entry for each SSID and removes later ones in place, returning the same
        // list. j walks down from the end so a removal never shifts an index still to be checked.
        // SSIDs [A,B,A,A]: i=0 removes index 3 then 2, giving [A,B].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (((AccessPoint) list.get(j)).getSsid().equals(
                        ((AccessPoint) list.get(i)).getSsid())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }
}
