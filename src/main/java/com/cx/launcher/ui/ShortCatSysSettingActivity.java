/*
 * Lets the user choose which saved system settings, ringtones and wallpaper, to restore from a
 * named backup folder. onCreate must run loadConfig before initViews, because the views that are
 * shown or hidden depend on the ringList and wallpaperPath it fills from sysSetting.conf. The
 * select-all box and the per-item setters keep the ringChecked and wallpaperChecked flags in step
 * with their check boxes, and updateInfoText reflects those flags. Confirm starts
 * SaveSelectionTask only when at least one item is checked; otherwise it shows a toast and the
 * screen stays open.
 */
package com.cx.launcher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.model.MediaItem;
import com.cx.huanji.transfer.SettingTransfer;
import com.cx.module.launcher.util.PathUtil;
import com.cx.tools.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortCatSysSettingActivity extends CXActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Selection state read by the confirm handler and updateInfoText. The setters below update
	 * both the flag and its check box.
	 */
	boolean ringChecked = false;
	boolean wallpaperChecked = false;
	DisplayMetrics displayMetrics;
	private View wallpaperItem;
	private View ringItem;
	private CheckBox wallpaperCheckBox;
	private CheckBox ringCheckBox;
	CheckBox selectAllCheckBox;
	private TextView infoText;
	private Button confirmButton;
	// 设置方案名
	private String folderName;

	final void setRingChecked(boolean ringChecked) {
		this.ringChecked = ringChecked;
		ringCheckBox.setChecked(ringChecked);
	}

	final void setWallpaperChecked(boolean wallpaperChecked) {
		this.wallpaperChecked = wallpaperChecked;
		wallpaperCheckBox.setChecked(wallpaperChecked);
	}

	ArrayList ringList;
	private View.OnClickListener clickListener = new SettingClickListener(this);

	Handler handler = new SettingHandler(this);
	String wallpaperPath;

	private void loadConfig() {
		displayMetrics = this.context.getResources().getDisplayMetrics();
		// The backup folder name arrives as the mFolderName extra, and sysSetting.conf is read
		// from inside that folder.
		folderName = getIntent().getStringExtra("mFolderName");
		String path = PathUtil.getFolder(context, folderName).getPath()
				+ File.separatorChar + "sysSetting.conf";
		String content = null;
		try {
			content = SettingTransfer.readContent(path);
			Logger.debug("msg", "content  ==" + content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject config = new JSONObject(content);
				JSONArray array = config.optJSONArray("ringConfList");
				// ringList stays null when the array is absent. Each entry's filePath is rebuilt
				// as the folder path plus its fileName, e.g. folder/abc.mp3.
				if (array != null) {
					ringList = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						MediaItem mediaItem = MediaItem.fromJson(item);
						mediaItem.filePath = PathUtil
								.getFolder(context, folderName).getPath()
								+ File.separatorChar
								+ mediaItem.fileName;
						ringList.add(mediaItem);
					}
				}
				JSONObject opWallpaper = config.optJSONObject("wallpaper");
				// wallpaperPath is set only when a wallpaper object exists, by joining its path
				// value to the folder.
				if (opWallpaper != null) {
					String strWallPath = opWallpaper.getString("path");
					this.wallpaperPath = PathUtil
							.getFolder(this.context, folderName)
							+ File.separator + strWallPath;
					Log.e("msg", "oldWallpaper ==" + wallpaperPath);
				}

			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupRingItem() {
		ringItem = findViewById(IdRes.ll_setting_item_ring);
		ringCheckBox = (CheckBox) ringItem
				.findViewById(IdRes.setting_choose_cb);
		TextView titleText = (TextView) ringItem
				.findViewById(IdRes.setting_title_tv);
		TextView contentText = (TextView) ringItem
				.findViewById(IdRes.setting_content_tv);
		// With no list, the title shows a dash instead of a count. Otherwise the display names are
		// joined with 、, so three rings give a count of 3 and three names.
		if (ringList == null) {
			titleText.setText(getResources().getString(
					StringRes.choose_SysSetting_Ring_Format, "-"));
			contentText
					.setText(StringRes.choose_SysSetting_RingContent_Format);
		} else {
			titleText.setText(getResources().getString(
					StringRes.choose_SysSetting_Ring_Format, ringList.size()));

			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < ringList.size(); i++) {
				if (i != 0)
					buff.append("、");
				MediaItem item = (MediaItem) ringList.get(i);
				buff.append(item.getDisplayName(context));
			}
			contentText.setText(buff.toString());
		}
		ringItem.setOnClickListener(clickListener);
	}

	private void setupWallpaperItem() {
		wallpaperItem = findViewById(IdRes.ll_setting_item_wall);
		wallpaperCheckBox = (CheckBox) wallpaperItem
				.findViewById(IdRes.setting_choose_cb);
		wallpaperItem.setOnClickListener(clickListener);
	}

	final void updateInfoText() {
		// The no-selection text appears only when both flags are false.
		if(!ringChecked&&!wallpaperChecked){
			infoText.setText(StringRes.choose_SysSetting_Count_No);
		}else{
			infoText.setText(StringRes.shortcat_set_to_setting);
		}
    }
	protected void setupTitleBar() {
		View titleBar = findViewById(IdRes.rl_title_bar);
		View backBtn = titleBar.findViewById(IdRes.btn_back);
		backBtn.setOnClickListener(this);

		TextView titleText = (TextView) titleBar.findViewById(IdRes.tv_title);
		titleText.setText(StringRes.shortCatSysSetting);
	}

	/**
	 * When true, the next onCheckedChanged call is ignored and the flag is cleared, so a single
	 * check change passes without altering the ring or wallpaper selection.
	 */
	boolean suppressCheckEvent = false;

	protected void initViews() {
		setupWallpaperItem();
		setupRingItem();

		this.findViewById(IdRes.ll_setting_item_wifi).setVisibility(View.GONE);
		infoText = (TextView) findViewById(IdRes.ch_tv_info);
		confirmButton = (Button) findViewById(IdRes.ch_btn_confirm);
		confirmButton.setText(StringRes.choose_sure);
		selectAllCheckBox = (CheckBox) findViewById(IdRes.ch_cb_all);
		// nothing to restore: show the empty view instead of the list
		if (this.wallpaperPath == null&& (this.ringList == null || this.ringList.size() == 0)) {
			findViewById(IdRes.setting_parent).setVisibility(View.GONE);
			findViewById(IdRes.ch_bottom_info_ll).setVisibility(View.GONE);
			findViewById(IdRes.ly_recode_y).setVisibility(View.VISIBLE);
		} else {
			selectAllCheckBox.setOnCheckedChangeListener(this);
			confirmButton.setOnClickListener(this);
		}
		if (wallpaperPath == null) {
			wallpaperItem.setVisibility(View.GONE);
		}
		if (this.ringList == null || this.ringList.size() == 0) {
			ringItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (suppressCheckEvent) {
			suppressCheckEvent = false;
			return;
		}

		// Checking select-all checks only items that exist: a ring list with entries, and a
		// non-null wallpaper path. Unchecking clears both.
		if (isChecked) {
			if (this.ringList != null && this.ringList.size() > 0) {
				if (!ringChecked) {
					setRingChecked(true);

				}
			}
			if (!wallpaperChecked && this.wallpaperPath != null) {
				setWallpaperChecked(true);
			}
		} else {
			if (ringChecked) {
				setRingChecked(false);
			}
			if (wallpaperChecked) {
				setWallpaperChecked(false);
			}
		}
		updateInfoText();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btn_back) {
			finish();
			return;
		}

		if (id == IdRes.ch_btn_confirm) {
			// With no selection, the method returns before finish and the screen stays open. After
			// starting the save, it falls through to finish.
			if (ringChecked || wallpaperChecked) {
				SaveSelectionTask saveTask = new SaveSelectionTask(this);
				saveTask.start();
				MobclickAgent.onEvent(context, "click_setting_confirm");
			} else {
				Toast.makeText(context, StringRes.shortcat_nodata_select,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_choose_syssetting);
		loadConfig();
		setupTitleBar();
		initViews();
		updateInfoText();
	}

}
