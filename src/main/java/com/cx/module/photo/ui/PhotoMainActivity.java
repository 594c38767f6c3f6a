/*
 * Shows the device's photos as a list of date groups loaded on a background thread, and lets the
 * user switch into a multi-select mode with a bottom action bar for deleting or sharing. A
 * title-bar menu popup offers multi-select and the tidy screen, and the process button opens the
 * tidy screen directly. The tidyLaunched flag and the static fields of PhotoPreviewActivity carry
 * state back from launched screens into onActivityResult, which either merges a returned selection
 * or reloads the photos.
 */
package com.cx.module.photo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cx.base.config.ImageConfig;
import com.cx.base.ui.ShortCutBaseActivity;
import com.cx.base.widgets.LoadingDataLayout;
import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoIntents;
import com.cx.module.photo.PhotoLayouts;
import com.cx.module.photo.PhotoStrings;
import com.cx.module.photo.loader.PhotoLoadCallback;
import com.cx.tidy.photo.ui.PhotoChangeListener;
import com.cx.tidy.photo.ui.TidyPhotoActivity;
import com.cx.tools.log.Logger;
import com.cx.tidy.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PhotoMainActivity extends ShortCutBaseActivity implements
		View.OnClickListener {

	float offset = 0.0F;
	TitleBarHelper titleBar;
	LoadingDataLayout loadingLayout;
	ListView listView;
	Button processButton;
	Button deleteButton;
	private ViewStub bottomOptStub;
	PopupWindow menuPopup;
	PhotoAdapter photoAdapter;
	Handler handler = new Handler();
	boolean tidyLaunched = false;

	// 数据分组
	final ArrayList groupByDate(ArrayList data) {
		ArrayList photoGroups = null;
		if (data != null) {
			Collections.sort(data, new PhotoTimeComparator(this));

			PhotoGroup curr = null;
			Calendar time = Calendar.getInstance();
			photoGroups = new ArrayList();
			final int PER_CELL_COUNT = 6;
			for (ImageItem item : (ArrayList<ImageItem>) data) {
				long lastmodify = item.modifiedTime;
				// modifiedTime is in seconds, hence the factor of 1000. Calendar months count from
				// 0, hence the +1.
				time.setTimeInMillis(1000L * lastmodify);
				int year = time.get(Calendar.YEAR);
				int month = time.get(Calendar.MONTH) + 1;
				int day = time.get(Calendar.DAY_OF_MONTH);
				int week = time.get(Calendar.DAY_OF_WEEK);
				if (curr == null || curr.getItems().size() >= PER_CELL_COUNT
						|| curr.getYear() != year || curr.getMonth() != month
						|| curr.getDay() != day) {
					curr = new PhotoGroup(lastmodify, time.getTimeInMillis(),
							new ArrayList(), year, month, day, week);
					photoGroups.add(curr);
				}
				curr.getItems().add(item);
			}

		}
		return photoGroups;
	}

	PhotoLoadCallback loadCallback = new PhotoLoadHandler(this);

	// 加载数据
	final void loadPhotos() {
		// Each call starts a new thread, so calls made in quick succession run their loads side by
		// side.
		Thread loadData = new Thread(new LoadPhotosRunnable(this, this));
		loadData.start();
	}

	// 打开智能整理
	final void openTidyOrPhoto() {
		try {
			// If the tidy intent cannot be started, the built-in TidyPhotoActivity opens instead
			// and tidyLaunched stays false, so its result is handled like a preview result.
			startActivityForResult(PhotoIntents.createTidyIntent(context), 0);
			tidyLaunched = true;
		} catch (Exception e) {
			Logger.error(pageName, "toTidy,ex=", e);
			startActivityForResult(
					new Intent(context, TidyPhotoActivity.class), 0);
			tidyLaunched = false;
		}
	}

	PhotoChangeListener dataListener = new PhotoChangeHandler(this);

	// 切换编辑模式
	final void toggleMultiCheck() {
		if (photoAdapter != null) {
			// Does nothing while the adapter is unset. Entering the mode swaps the title menu for
			// a cancel action and shows the bottom bar in place of the process button; leaving
			// reverses this.
			boolean multicheck = !photoAdapter.isMultiCheck();

			photoAdapter.setMultiCheck(multicheck);

			if (multicheck) {
				titleBar.hideMenu();
				titleBar.setCancelListener(this);
				// A stub can be inflated only once, so the bar is created on first entry and kept
				// after that.
				if (bottomOptView == null) {
					inflateBottomOpt();
				}
				bottomOptView.setVisibility(View.VISIBLE);
				processButton.setVisibility(View.GONE);
			} else {
				titleBar.showMenu();
				titleBar.setBackListener(this);
				if (bottomOptView != null) {
					bottomOptView.setVisibility(View.GONE);
				}
				processButton.setVisibility(View.VISIBLE);
			}
		}
	}

	// 编辑模式的底部操作栏
	private View bottomOptView;
	// 泛化的OptionClick
	@SuppressLint("InflateParams")
	private View.OnClickListener optionClickListener = new DeleteOptionClickListener(this);

	private void inflateBottomOpt() {
		bottomOptView = bottomOptStub.inflate();

		final ShareOptionClickListener shareListener = new ShareOptionClickListener(this);
		// The inflated layout has two forms. One has a single delete button, and only that form
		// sets deleteButton. The other has separate delete and share options.
		if (bottomOptView.getId() == PhotoIds.ch_bottom) {
			deleteButton = (Button) bottomOptView.findViewById(PhotoIds.btn);
			deleteButton.setOnClickListener(optionClickListener);
		} else {
			bottomOptView.findViewById(PhotoIds.opt_delete).setOnClickListener(
					optionClickListener);
			bottomOptView.findViewById(PhotoIds.opt_share).setOnClickListener(
					shareListener);
		}
	}

	private View emptyView = null;

	// 显示空状态
	final void showEmptyState() {
		findViewById(PhotoIds.content).setVisibility(View.GONE);
		processButton.setVisibility(View.GONE);

		// The empty-state stub is inflated on the first call only.
		if (emptyView == null) {
			ViewStub emptyStub = (ViewStub) findViewById(PhotoIds.viewstub_show_empty);
			emptyView = emptyStub.inflate();
		}
		titleBar.hideMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request uses code 0, so requestCode is ignored and tidyLaunched tells the sources
		// apart. After the tidy screen the photos reload whatever the result; in all other cases
		// only RESULT_OK leads to any action.
		if (!tidyLaunched) {
			if (RESULT_OK == resultCode) {
				if (photoAdapter != null) {
					if (photoAdapter.isMultiCheck()) {
						// Takes the selection the preview left in its static fields and clears
						// them so it is not read twice. A returned selection of 3 labels the
						// button with [3] and enables it; an empty selection disables it.
						ArrayList result = PhotoPreviewActivity.resultSelected;
						PhotoPreviewActivity.resetStatics();
						if (result != null) {
							photoAdapter.getSelected().clear();
							photoAdapter.getSelected().addAll(result);
							photoAdapter.notifyDataSetChanged();
						}
						if (deleteButton != null) {
							int count = photoAdapter.getSelected().size();
							if (count > 0) {
								deleteButton.setText(context
										.getString(PhotoStrings.check_delete)
										+ "[" + count + "]");
								deleteButton.setEnabled(true);
							} else {
								deleteButton.setText(context
										.getString(PhotoStrings.check_delete));
								deleteButton.setEnabled(false);
							}
						}
					} else {
						loadPhotos();
					}
				} else {
					loadPhotos();
				}
			}
		} else {
			loadPhotos();
		}
		tidyLaunched = false;
	}

	@Override
	public void onBackPressed() {
		// 编辑模式退出编辑模式
		if (photoAdapter != null && photoAdapter.isMultiCheck()) {
			toggleMultiCheck();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == PhotoIds.back) {
			onBackPressed();
		} else if (view.getId() == PhotoIds.menu) {
			showMenu(findViewById(PhotoIds.menuIcon));
		} else if (view.getId() == PhotoIds.cancel) {
			toggleMultiCheck();
		} else if (view.getId() == PhotoIds.btn_process) {
			openTidyOrPhoto();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(PhotoLayouts.act_photo_main);

		titleBar = TitleBarFactory.create(context, findViewById(PhotoIds.title_content));
		titleBar.setTitle(PhotoStrings.photo_time);
		titleBar.setClickListener(this);

		loadingLayout = (LoadingDataLayout) findViewById(PhotoIds.animationIV);
		listView = (ListView) findViewById(PhotoIds.listview);
		processButton = (Button) findViewById(PhotoIds.btn_process);
		processButton.setOnClickListener(this);
		bottomOptStub = (ViewStub) findViewById(PhotoIds.viewstub_photo_opt_bar);

		// 列表滚动的时候停止加载图片
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		listView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ListLayoutListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewHelper.refresh(listView, this);
	}

	@SuppressLint("InflateParams")
	public void showMenu(View v) {
		// The popup and its listeners are built once and reused. Each call toggles the popup,
		// showing it 5 px below the anchor when it is hidden.
		if (this.menuPopup == null) {
			View content = LayoutInflater.from(context).inflate(
					PhotoLayouts.photo_menu, null);
			View.OnClickListener menuClickListener = new MenuClickListener(this);
			content.findViewById(PhotoIds.multicheck).setOnClickListener(menuClickListener);
			content.findViewById(PhotoIds.zntidy).setOnClickListener(menuClickListener);
			// The popup is a third of the screen wide. Focusable lets the key listener receive keys.
			this.menuPopup = new PopupWindow(content, ImageConfig.screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.menuPopup.setFocusable(true);
			this.menuPopup.setBackgroundDrawable(null);
			this.menuPopup.getContentView().setOnKeyListener(new MenuKeyListener(this));
			content.setOnTouchListener(new MenuTouchListener(this, content));
		}
		if (this.menuPopup.isShowing()) {
			this.menuPopup.dismiss();
		} else {
			this.menuPopup.showAsDropDown(v, 0, 5);
		}
	}
}
