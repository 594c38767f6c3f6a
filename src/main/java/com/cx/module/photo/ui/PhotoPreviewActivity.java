/*
 * Full-screen pager over a list of photos in one of three modes read from the type extra: 0 offers
 * delete, 1 lets the user tick photos into a selection, and 2 offers share and download. Input and
 * output pass through public static fields. createIntent stores the list and start index,
 * initPhotos copies and clears them, and finishWithResult writes deleted items or the selection
 * back for the caller to read and then clear with resetStatics. The title shows a position counter
 * and, in mode 1, a check box kept in step with the current page.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.module.data.model.ImageItem;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.FileManager;
import com.cx.module.data.source.StorageType;
import com.cx.module.photo.PhotoIds;
import com.cx.module.photo.PhotoLayouts;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;
import com.cx.tidy.view.ViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class PhotoPreviewActivity extends CXActivity implements View.OnClickListener {
	private ArrayList deletedList = new ArrayList();
	/**
	 * Holds the photos to preview on the way in and, after a deleting session, the deleted items
	 * on the way out.
	 */
	public static ArrayList previewList = null;
	/**
	 * Used both ways, like previewList: selected paths come in and the final selection goes out.
	 */
	public static ArrayList resultSelected = null;
	/**
	 * The total byte size of the selection. -1 means none was passed.
	 */
	public static long resultSelectedSize = -1;
	public static int initialIndex = -1;

	private TitleBarView titleBar;
	private ViewStub emptyStub;
	private ViewPager viewPager;

	int previewType;
	ArrayList photoList;
	ArrayList selectedPaths;
	private long selectedSize;
	private PhotoPagerAdapter pagerAdapter;
	int currentIndex;
	ImageItem currentItem;
	private FileManager fileManager;
	boolean showingOpt = true;
	Toaster toaster = new Toaster(this);

	private CheckStateListener checkListener;
	private PhotoPageChangeListener pageChangeListener;

	public static Intent createIntent(Context context, ArrayList previews,
			int pIndex, int type) {
		Intent intent = null;
		if (previews == null || previews.isEmpty()) {
			Logger.error(PhotoPreviewActivity.class.getSimpleName(),
					"previewImages, no data!");
		} else {
			previewList = previews;
			// An out-of-range index falls back to the first photo, so index 7 with 5 photos opens
			// at 0. A null or empty list yields a null intent, which callers must check.
			pIndex = (pIndex < 0 || pIndex >= previews.size()) ? 0 : pIndex;
			initialIndex = pIndex;
			intent = new Intent(context, PhotoPreviewActivity.class);
			intent.putExtra("type", type);
		}
		return intent;
	}

	public static Intent createIntentWithSelection(Context context,
			ArrayList previews, int pIndex, ArrayList selected, long selSize) {
		Intent intent = createIntent(context, previews, pIndex, 1);
		if (intent != null) {
			resultSelected = selected;
			resultSelectedSize = selSize;
		}
		return intent;
	}

	public static void resetStatics() {
		previewList = null;
		initialIndex = -1;
		resultSelected = null;
		resultSelectedSize = -1;
	}

	void updateCounter(int cIndex, int count) {
		// The counter is one-based, so index 0 of 12 reads 1/12.
		String counter = String.format(Locale.getDefault(), "%d/%d", cIndex + 1,
				count);
		titleBar.setTitle(counter);
	}

	void updateSelection(ImageItem item, boolean checked) {
		// Paths are matched with equals, so removal takes out one matching entry and subtracts
		// this item's size.
		if (checked) {
			selectedPaths.add(item.getPath());
			selectedSize += item.getSize();
		} else {
			selectedPaths.remove(item.getPath());
			selectedSize -= item.getSize();
		}
	}

	void setCheckState(boolean checked) {
		// The listener is detached while the box is set in code, so a page change does not reach
		// checkListener as if the user had toggled it.
		titleBar.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
		titleBar.setChecked(checked);
		titleBar.setOnCheckedChangeListener(checkListener);
	}

	boolean isSelected(ImageItem item) {
		return item != null ? selectedPaths.contains(item.getPath())
				: false;
	}

	View titleTipView;

	private void initTitleBar(int type) {
		titleBar = new TitleBarView(findViewById(PhotoIds.title_content));
		titleBar.setClickListener(this);

		titleTipView = findViewById(PhotoIds.title_content_tip);
		tipView = (TextView) findViewById(PhotoIds.tip);
		if (type == 1) {
			titleBar.showCheckBox();
		}
	}

	TextView tipView;

	final void updateChooseInfo(int selectCount, int totalCount) {
		// The count view is looked up once and cached. If the action bar has no opt_chooseinfo
		// view, nothing is shown and the lookup runs again on the next call.
		if (chooseInfoView == null) {
			TextView countView = null;
			if (optView != null) {
				countView = (TextView) optView
						.findViewById(PhotoIds.opt_chooseinfo);
			}
			if (countView == null) {
				return;
			}
			chooseInfoView = countView;
		}
		String tipInfo = String.valueOf(selectCount);
		chooseInfoView.setText(tipInfo);
	}

	void setOptVisible(boolean show) {
		showingOpt = show;
		if (showingOpt) {
			titleBar.setBarVisibility(View.VISIBLE);

			// The action bar is inflated the first time it is shown, which requires previewType to
			// be set already.
			if (optView == null) {
				inflateOpt();
			}

			optView.setVisibility(View.VISIBLE);
		} else {
			titleBar.setBarVisibility(View.GONE);

			if (optView != null) {
				optView.setVisibility(View.GONE);
			}
		}
	}

	private void initPhotos() {
		photoList = new ArrayList();
		// The static list is copied and then cleared, so deletions change only this screen's own
		// list.
		if (previewList != null) {
			photoList.addAll(previewList);
			previewList = null;
		}

		if (photoList == null || photoList.isEmpty()) {
			showEmptyState();
			finish();
		} else {
			// 默认当前浏览的Id是上次传递过来的
			int count = photoList.size();
			// A stored start index outside the list opens at the first photo. The static is reset
			// so a later launch does not inherit it.
			currentIndex = (initialIndex >= 0 && initialIndex < count) ? initialIndex
					: 0;
			initialIndex = -1;

			if (previewType == 1) { // 选择模式需要缓存所有的选择
				selectedPaths = new ArrayList();
				if (resultSelected != null) {
					selectedPaths.addAll(resultSelected);
					resultSelected = null;
				}
				// -1 marks that no size was passed, and in that case the total starts at 0.
				if (resultSelectedSize != -1) {
					selectedSize = resultSelectedSize;
				} else {
					selectedSize = 0;
				}
			}

			currentItem = (ImageItem) photoList
					.get(currentIndex);

			pagerAdapter = new PhotoPagerAdapter(PhotoPreviewActivity.this,
					context, photoList, new PhotoTapListener(this));
			viewPager.setAdapter(pagerAdapter);

			pageChangeListener = new PhotoPageChangeListener(this);
			viewPager.setOnPageChangeListener(pageChangeListener);
			// Jumps to the start page without animation.
			viewPager.setCurrentItem(currentIndex, false);
			updateCounter(currentIndex, photoList.size());

			// 设置选中状态
			if (previewType == 1) {
				// checkListener must exist before setCheckState runs, because setCheckState
				// re-attaches it.
				checkListener = new CheckStateListener(this);
				if (currentItem != null) {
					setCheckState(isSelected(currentItem));
				}
				updateChooseInfo(selectedPaths.size(), count);
				titleBar.setOnCheckedChangeListener(checkListener);
			}
		}
	}

	private View optView;
	private TextView chooseInfoView;

	public String sanitizeFileName(String path) {
		// Replaces each ASCII or full-width punctuation mark in the class with an underscore;
		// letters and spaces stay. "IMG 1.jpg" becomes "IMG 1_jpg", because the dot is in the
		// class too.
		return Pattern.compile(
				"[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
				.matcher(path).replaceAll("_");
	}

	public boolean copyFile(String oldPathName, String newPathName) {
		// Returns false for empty paths, a missing source or any exception. An existing target is
		// deleted first, then the source is streamed across in 2048-byte chunks and both streams
		// close automatically.
		if (MessageNotifier.isEmpty(oldPathName) || MessageNotifier.isEmpty(newPathName)) {
			return false;
		}
		try {
			File oldFile = new File(oldPathName);
			File newFile = new File(newPathName);
			int byteSum = 0;
			int byteRead = 0;
			if (oldFile.exists()) {
				if (newFile.exists()) {
					newFile.delete();
				}
				try (InputStream inStream = new FileInputStream(oldPathName);
						FileOutputStream fs = new FileOutputStream(newPathName)) {
					byte[] buffer = new byte[2048];
					while ((byteRead = inStream.read(buffer)) != -1) {
						byteSum += byteRead;
						fs.write(buffer, 0, byteRead);
					}
				}
				return true;
			}
		} catch (Exception e) {
			Logger.error("lg", "复制单个文件操作出错");
			e.printStackTrace();
		}
		return false;
	}

	public void deleteCurrent() {
		// Only a successful delete records the item for the caller and removes it from the pager
		// list. If no photos are left, the screen closes with its result. If the last page was
		// removed, the index moves back: deleting page 2 of three photos leaves index 1 of two.
		if (fileManager.delete(currentItem)) {
			deletedList.add(currentItem);
			photoList.remove(currentItem);
			toaster.show("删除成功");
			if (photoList.isEmpty()) {
				finishWithResult();
			} else {
				if (currentIndex >= photoList.size()) {
					currentIndex = photoList.size() - 1;
				}
				pagerAdapter.refresh();
				currentItem = (ImageItem) photoList
						.get(currentIndex);
				updateCounter(currentIndex, photoList.size());
			}
		} else {
			ToastUtil.show(context, "删除失败");
		}
	}

	private void inflateOpt() {
		switch (previewType) {
		// Mode 0 sends both delete and, when present, share to the same listener. Mode 2 reuses
		// that layout but hides delete and shows download. Any other type leaves optView null.
		case 0:
			optView = ((ViewStub) findViewById(PhotoIds.viewstub_opt))
					.inflate();
			View.OnClickListener deleteListener = new DeleteClickListener(this);
			optView.findViewById(PhotoIds.opt_delete).setOnClickListener(
					deleteListener);
			if ((optView.findViewById(PhotoIds.opt_share)) != null) {
				optView.findViewById(PhotoIds.opt_share).setOnClickListener(
						deleteListener);
			}
			break;
		case 1:
			optView = ((ViewStub) findViewById(PhotoIds.viewstub_opt_choose))
					.inflate();
			View.OnClickListener finishListener = new ChooseFinishListener(this);
			optView.findViewById(PhotoIds.opt_finish).setOnClickListener(
					finishListener);
			break;
		case 2:
			optView = ((ViewStub) findViewById(PhotoIds.viewstub_opt))
					.inflate();
			View.OnClickListener shareListener = new ShareDownloadListener(this);
			optView.findViewById(PhotoIds.opt_share).setOnClickListener(
					shareListener);
			optView.findViewById(PhotoIds.opt_delete).setVisibility(View.GONE);
			optView.findViewById(PhotoIds.opt_delete_view).setVisibility(
					View.GONE);
			optView.findViewById(PhotoIds.opt_down).setVisibility(View.VISIBLE);
			optView.findViewById(PhotoIds.opt_down_view).setVisibility(
					View.INVISIBLE);
			optView.findViewById(PhotoIds.opt_down).setOnClickListener(shareListener);
			break;
		default:
			break;
		}
	}

	private View emptyView;

	private void showEmptyState() {
		if (previewType == 1) {
			titleBar.getCheckView().setVisibility(View.GONE);
		}

		findViewById(PhotoIds.content).setVisibility(View.GONE);

		if (emptyView == null) {
			emptyView = emptyStub.inflate();
		}
		emptyView.setVisibility(View.VISIBLE);
	}

	final void finishWithResult() {
		switch (previewType) {
		case 0: // 删除
			// A deleting session reports RESULT_OK only when something was deleted, handing the
			// deleted items back through previewList. A choosing session always reports OK with
			// its paths and byte total. Mode 2 sets no result.
			if (!deletedList.isEmpty()) {
				previewList = deletedList;
				setResult(RESULT_OK);
			}
			break;
		case 1: // 选择
			resultSelected = selectedPaths;
			resultSelectedSize = selectedSize;
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == PhotoIds.back) {
			finishWithResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(PhotoLayouts.act_photo_preview);

		Intent intent = getIntent();
		// previewType must be read first because initTitleBar and setOptVisible both branch on it.
		// emptyStub and viewPager must be found before initPhotos, which may show the empty state
		// or fill the pager.
		previewType = intent.getIntExtra("type", 0);

		initTitleBar(previewType);
		emptyStub = (ViewStub) findViewById(PhotoIds.viewstub_show_empty);
		setOptVisible(true);
		viewPager = (ViewPager) findViewById(PhotoIds.viewpager);

		fileManager = (FileManager) DataFactory.create(context,
				StorageType.SDCARD, FileManager.class);
		initPhotos();
	}

	@Override
	protected void onDestroy() {
		toaster.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewHelper.refresh(viewPager, this);
	}
}
