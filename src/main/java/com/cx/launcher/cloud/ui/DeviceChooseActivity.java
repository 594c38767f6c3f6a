/*
 * Lets the user pick devices from a paged grid and hands the picks back to the caller. onCreate
 * wires the grid adapter and pager and registers with CloudDataManager for data callbacks. When a
 * type-21 request succeeds, each device gets its cloud state from CloudClient before the list goes
 * to the adapter. The adapter reports selection totals through onSelectionChanged, which drives
 * the sync button and the select-all label. Pressing sync returns the adapter's selected devices
 * in the "deviceList" extra with RESULT_OK.
 */
package com.cx.launcher.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cx.huanji.ColorRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.cloud.CloudClient;
import com.cx.launcher.cloud.DataRequestCallback;
import com.cx.launcher.cloud.adapter.DeviceGridAdapter;
import com.cx.launcher.cloud.adapter.DeviceSelectionListener;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.view.GridPagerView;
import com.cx.launcher.cloud.view.LocalDeviceGridListener;
import com.cx.module.quest.widget.PagePointView;
import com.cx.tools.log.Logger;

import java.io.Serializable;
import java.util.List;

public class DeviceChooseActivity extends Activity implements View.OnClickListener,DeviceSelectionListener,
			DataRequestCallback,LocalDeviceGridListener{
	
	private static final String TAG=DeviceChooseActivity.class.getSimpleName();
	
	private CloudDataManager deviceManager = null;
	private GridPagerView devicePager = null;
	private PagePointView pagePointView = null;
	private TextView titleText=null;
	private TextView selectAllText=null;
	private TextView syncButton=null;
	private View titleBar=null;

	private CloudClient deviceHelper=null;
	private DeviceGridAdapter deviceAdapter=null;
	/**
	 * Changed only by onItemStateChanged and passed to the page point view; it is separate from
	 * the total the adapter reports in onSelectionChanged.
	 */
	private int selectedCount=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutRes.cloud_device_choose_layout);
		devicePager=(GridPagerView) findViewById(IdRes.local_device_container);
		pagePointView = (PagePointView)this.findViewById(IdRes.page_point_view);
		titleText=(TextView) findViewById(IdRes.tv_cloud_title_txt);
		titleText.setText(getString(StringRes.cloud_choose_device));
		selectAllText=(TextView) findViewById(IdRes.tv_select_all);
		selectAllText.setOnClickListener(this);
		syncButton=(TextView) findViewById(IdRes.tv_sync_to_cloud);
		syncButton.setOnClickListener(this);
		titleBar=findViewById(IdRes.rl_cloud_commom_title);
		titleBar.setBackgroundColor(this.getResources().getColor(ColorRes.transparent));
		deviceHelper=CloudClient.getInstance(this);
		deviceManager = CloudDataManager.getInstance(this);
		deviceManager.registerCallback(this);
		
		deviceAdapter = new DeviceGridAdapter(this);
		deviceAdapter.setSelectionListener(this);
		devicePager.setAdapter(deviceAdapter);
		devicePager.setOnPageChangedListener(this);
		devicePager.refreshViews();
	}

	@Override
	public void onRequestStart(int type) {
		
	}

	@Override
	public void onPageCountUpdated(int currentPage, int totalPage) {
	}

	@Override
	public void onItemStateChanged(int deviceIndex, boolean selected) {
		
		// For example, two selections bring the count to 2 and call setPageCount(2, 0);
		// deselecting device 5 then calls setPageCount(1, 5).
		if(!selected){
			selectedCount--;
			pagePointView.setPageCount(selectedCount,deviceIndex);
		}else{
			selectedCount++;
			pagePointView.setPageCount(selectedCount, 0);
		}
		
	}

	@Override
	public void onDeleteView(View deleteView) {
		
	}

	@Override
	public void onPageChanged(int prePage, int curPage) {
		
	}

	@Override
	public void onStateChanged(boolean reset) {
		
	}

	@Override
	public void onRequestSuccess(int type, boolean update, Object obj) {
		// The result must be a List or null; any other type makes this cast throw
		// ClassCastException.
		List devices=(List) obj;
		Logger.debug(TAG, "onDeviceLoadFinish():"+(devices!=null?devices.size():0));
		// type 21 delivers the local device list
		if(type==21&&devices!=null){
			if(devices!=null&&devices.size()>0){
				this.selectAllText.setVisibility(View.VISIBLE);
				int size=devices.size();
				// Cloud state is stamped on every device before setDevices, so the adapter sees it
				// on the first draw.
				for(int i=0;i<size;i++){
					CloudDevice device=(CloudDevice) devices.get(i);
					device.setCloudState(this.deviceHelper.getCloudState(device));
				}
			}else{
				// An empty list hides select-all but is still given to the adapter, which clears
				// the grid.
				this.selectAllText.setVisibility(View.GONE);
			}
			this.deviceAdapter.setDevices(devices);
			this.devicePager.refreshViews();
		}
	}

	@Override
	public void onSelectionChanged(int total, boolean selectAll) {
		// For example, a total of 3 enables the button and appends "(3)" to its label; a total of
		// 0 shows the plain label and disables it.
		if(total>0){
			this.syncButton.setEnabled(true);
			this.syncButton.setText(getString(StringRes.cloud_start_sync)+"("+total+")");
		}else{
			this.syncButton.setText(getString(StringRes.cloud_start_sync));
			this.syncButton.setEnabled(false);
		}
		if(selectAll){
			this.selectAllText.setText(StringRes.cloud_cancel_select_all);
		}else{
			this.selectAllText.setText(StringRes.cloud_select_all);
		}
	}
	
	public void onTitleBackClick(View backView) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		if(viewId==IdRes.tv_sync_to_cloud){
			Intent returnIntent=new Intent();
			// The selected-device list must actually be Serializable, or this cast throws
			// ClassCastException.
			returnIntent.putExtra("deviceList", (Serializable)this.deviceAdapter.getSelectedDevices());
			setResult(RESULT_OK,returnIntent);
			this.finish();
		}else if(viewId==IdRes.tv_select_all){
			// The current label decides the action: if it reads "select all", every device is
			// selected; otherwise all are cleared. The pager is then redrawn to show the new
			// selection.
			if(this.selectAllText.getText().toString()
					.equals(this.getString(StringRes.cloud_select_all))){
				this.deviceAdapter.selectAll();
			}else{
				this.deviceAdapter.unselectAll();
			}
			this.devicePager.refreshViews();
		}
	}

}
