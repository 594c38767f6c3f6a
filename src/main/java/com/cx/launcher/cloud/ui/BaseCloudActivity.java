/*
 * Shared base for the cloud data list screens. onCreate inflates the subclass layout (skipped when
 * getLayoutId returns -1), binds the title, restore, delete and select-all buttons, the
 * transfer-list icon and the search box, then reads the "device" extra and gets the cloud client
 * and managers through getInstance. Subclasses supply the title, layout and reactions through the
 * abstract hooks. Clicks are routed by view id, with restore sent as action 1 and delete as action
 * 2. Selection counts come back through updateSelectAll, which relabels the action buttons and
 * enables or disables them.
 */
package com.cx.launcher.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.R;
import com.cx.huanji.StringRes;
import com.cx.launcher.cloud.CloudClient;
import com.cx.launcher.cloud.backup.CloudBackupManager;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.transfer.CloudTransferManager;
import com.cx.tools.log.Logger;

public abstract class BaseCloudActivity extends CXActivity implements
		View.OnClickListener {

	/**
	 * title text view
	 */
	protected TextView titleText = null;
	/**
	 * restore button
	 * 
	 */
	protected TextView restoreButton = null;
	/**
	 * delete button
	 */
	protected TextView deleteButton = null;
	/**
	 * select all text view
	 */
	protected TextView selectAllButton = null;
	/**
	 * search edit text
	 */
	protected EditText searchEdit = null;

	/**
	 * bottom button layout
	 */
	protected LinearLayout bottomLayout = null;
	/**
	 * 确认对话框
	 */
	protected Dialog progressDialog = null;

	/**
	 * Device whose backup is shown, read from the "device" intent extra; null when the extra is
	 * absent.
	 */
	protected CloudDevice cloudDevice = null;

	/**
	 * Null until initLoadingDialog runs; showLoading and dismissLoading do nothing while it is
	 * null.
	 */
	protected LoadingDialog loadingDialog = null;

	protected CloudClient cloudClient = null;

	protected CloudDataManager dataManager = null;

	protected CloudBackupManager backupManager = null;

	protected CloudTransferManager transferManager = null;

	/**
	 * restore data text
	 */
	protected String restoreText = null;
	
	protected ImageView transportButton = null;

    /**
     * 子界面需要实现的方法
     */
    protected abstract String getTitleText();
    /**
     * Returning -1 skips setContentView and initViews, so every view field stays null.
     */
    protected abstract int getLayoutId();
    protected abstract void onBackAction();
    /**
     * Gets 1 for restore and 2 for delete, and only when the clicked button is enabled.
     */
    protected abstract void onActionClick(byte actionId);
    protected abstract void onSelectAllChanged(boolean selected);
    protected abstract void onLoadData();
    protected abstract void onSearch(CharSequence searchText);
    
    /**
     * The layout must contain each id looked up here, since listeners are set on the results
     * straight away.
     */
    private void initViews(){
    	restoreText = getString(StringRes.cloud_restore_data);
		titleText = (TextView) findViewById(R.id.tv_cloud_title_txt);
		restoreButton = (TextView)findViewById(R.id.tv_cloud_restore);
		deleteButton = (TextView)findViewById(R.id.tv_cloud_delete);
		restoreButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		// restoreText is loaded first so it can serve as the default label and as the base text
		// that updateButtons appends counts to.
		restoreButton.setText(restoreText);
		titleText = (TextView)findViewById(R.id.tv_cloud_title_txt);
		titleText.setText(getTitleText());
		
		bottomLayout = (LinearLayout)findViewById(R.id.ll_buttom_opreate);
		selectAllButton = (TextView) findViewById(R.id.tv_select_all);
		selectAllButton.setOnClickListener(this);
		
		transportButton = (ImageView) findViewById(R.id.iv_transport_list);
		transportButton.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.et_data_search);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cloud_restore) {
			// Disabled buttons are ignored; updateButtons disables both when nothing is selected.
			if(v.isEnabled()){
				onActionClick((byte) 1);
			}
		} else if (id == R.id.tv_cloud_delete) {
			if(v.isEnabled()){
				onActionClick((byte) 2);
			}
		} else if (id == R.id.tv_select_all) {
			// Select-all state lives only in the button label: the current text picks select or
			// clear and flips the label, and any other text does nothing.
			String btnText = selectAllButton.getText().toString();// 选择状态
			if (btnText.equals(getString(StringRes.cloud_select_all))) {// 点击全选

				selectAllButton.setText(getString(StringRes.cloud_cancel_select_all));
				onSelectAllChanged(true);
			} else if (btnText.equals(getString(StringRes.cloud_cancel_select_all))) {// 点击取消全选
				selectAllButton.setText(getString(StringRes.cloud_select_all));
				onSelectAllChanged(false);
			}
		} else if(id == R.id.iv_transport_list){
			Intent intent = new Intent(context, CloudTransportListActivity.class);
			intent.putExtra("tabIndex", 1);
			startActivity(intent);
		}

	}

	/**
	 * Must run before showLoading for any dialog to appear; the dialog can be cancelled, and
	 * CancelListener receives its key events.
	 */
	protected void initLoadingDialog(Context context) {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnKeyListener(new CancelListener(this));
	}

	/**
	 * Update the select all text and the buttons
	 * 
	 * @param size
	 *            selected item size
	 * @param allSelected
	 *            whether all items are selected
	 */
	protected void updateSelectAll(int size, boolean allSelected) {
		// The label follows allSelected while the buttons follow the count, e.g. size 3 with
		// allSelected true gives enabled buttons reading delete(3) and a "cancel select all"
		// label.
		if (allSelected) {
			updateButtons(size);
			selectAllButton.setText(getString(StringRes.cloud_cancel_select_all));
		} else {
			updateButtons(size);
			selectAllButton.setText(getString(StringRes.cloud_select_all));
		}
	}

	/**
	 * Update the States of buttons
	 * 
	 * @param size
	 *            selected item size
	 */
	private void updateButtons(int size) {
		// With a count, "(n)" is appended to each base text, e.g. restoreText + "(2)". At zero the
		// counts are dropped and both buttons are disabled, so onClick ignores them.
		if (size > 0) {
			deleteButton.setText(getString(StringRes.cloud_delete_txt) + "(" + size + ")");
			restoreButton.setText(restoreText + "(" + size + ")");
			deleteButton.setEnabled(true);
			restoreButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			restoreButton.setEnabled(false);
			deleteButton.setText(getString(StringRes.cloud_delete_txt));
			restoreButton.setText(restoreText);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getLayoutId is called twice, so it should return the same value each time.
		if(getLayoutId() != -1){
			setContentView(getLayoutId());
			initViews();
		}

		cloudDevice = (CloudDevice) getIntent().getSerializableExtra("device");
		cloudClient = CloudClient.getInstance(this);

		backupManager = CloudBackupManager.getInstance(this);
		transferManager = CloudTransferManager.getInstance(this);
		dataManager = CloudDataManager.getInstance(this);
	}

	/**
	 * set operation text
	 * 
	 * @param text
	 */
	protected void setRestoreText(String text) {
		// The new text also becomes the base that updateButtons adds counts to.
		restoreText = text;
		restoreButton.setText(restoreText);
	}

	protected void showLoading(boolean showDelete) {
		// Does nothing while the dialog is already showing; the deleting message is set only for a
		// delete, otherwise the dialog keeps its current message.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			if (showDelete) {
				loadingDialog.setMessage(getString(StringRes.cloud_data_deleting));
				Logger.info("BaseCloudActivity", "showDialog-->" + showDelete);
			}
		}
	}

	protected void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	public void onTitleBackClick(View v) {
		onBackAction();
	}

	/**
	 * set select all text view
	 * 
	 * @param isVisible
	 */
	protected void setSelectAllVisibility(int isVisible) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
		selectAllButton.setVisibility(isVisible);

	}

	/**
	 * Show empty view;
	 * 
	 * @param resId
	 *            the icon of empty tips
	 * @param text
	 *            the text of empty tips
	 */
	protected void showEmptyView(int resId, int text) {
		// Fills the layout's contact_nodata block with the given icon and text; nothing in this
		// class hides it again once shown.
		View emptyLayout = findViewById(R.id.contact_nodata);
		final ImageView ivEmpty = (ImageView) emptyLayout
				.findViewById(R.id.iv_icon_nodata);
		ivEmpty.setImageResource(resId);
		final TextView tvEmpty = (TextView) emptyLayout
				.findViewById(R.id.tv_tips);
		tvEmpty.setText(getString(text));
		emptyLayout.setVisibility(View.VISIBLE);
	}
}
