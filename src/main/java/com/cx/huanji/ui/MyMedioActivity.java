/*
 * Shows a media overview with three categories, music, video and documents, in a grid, plus a
 * storage summary and coloured size bars. onResume rebuilds the categories, starts the loading
 * spinner, sets runNum to 3 and draws the sizes. refreshUi then counts category updates down and
 * calls onLoadFinished at zero, which stops the spinner and starts a ScanThread once TidyManager
 * is ready. A tapped grid cell opens a preview or CommonMediaActivity with the cell position as
 * request code, and onActivityResult uses that code to refresh the matching category and rescan.
 * finish always reports RESULT_OK with group_data_changed set.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.config.ImageConfig;
import com.cx.huanji.AnimRes;
import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.data.tidy.ui.TidyShowActivity;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.data.tidy.TidyCallback;
import com.cx.huanji.data.tidy.TidyItem;
import com.cx.huanji.data.tidy.TidyManager;
import com.cx.huanji.util.FileFormatter;
import com.cx.module.data.source.DataFactory;
import com.cx.module.data.source.DocSource;
import com.cx.module.data.source.MusicSource;
import com.cx.module.data.source.StorageType;
import com.cx.module.data.source.VideoSource;
import com.cx.module.launcher.util.PathUtil;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.util.MessageNotifier;

import java.util.ArrayList;
import java.util.List;

public class MyMedioActivity extends CXActivity implements View.OnClickListener, TidyCallback {
	/**
	 * Message code that onDestroy removes from handler, together with code 1.
	 */
	private static final int TIME_SET = 10;
	private TextView problemText;
	TidyManager tidyManager;

	ImageView titlePrompt;
	RelativeLayout arrangeBar;

	int musicCount;
	int videoCount;
	int docCount;
	int totalCount;

	/**
	 * Count of pending category updates. It is -1 when idle, set to 3 by onResume, and lowered by
	 * refreshUi.
	 */
	private int runNum = -1;

	private TextView someSizeText;

	private TextView allSizeText;

	private ImageView loadingImage;
	private Animation rotateAnimation;
	private View musicBar;
	private View videoBar;
	private View docBar;
	/**
	 * Scratch holder reused for whichever view is being resized, both the size bars and the grid.
	 */
	private ViewGroup.LayoutParams barLayoutParams;
	private GridView gridView;
	GridAdapter adapter;
	private Category musicCategory;
	private Category videoCategory;
	private Category docCategory;
	/**
	 * Grid data in the order music, video, doc. Positions 0 to 2 therefore also serve as request
	 * codes and as indexes in onActivityResult.
	 */
	final ArrayList<Category> categories = new ArrayList<Category>();

	private ImageView backButton;
	private TextView titleText;

	final void refreshUi(int type, int step) {
		// Only the three category drawable ids lower the count. Any other type just refreshes the
		// grid and the sizes.
		if (type == DrawableRes.ib_music) {
			runNum--;
		} else if (type == DrawableRes.ib_video) {
			runNum--;
		} else if (type == DrawableRes.ib_doc) {
			runNum--;
		}
		adapter.notifyDataSetChanged();
		// For example, after onResume sets 3, updates for music, video and doc take it to 2, 1 and
		// 0, so the third call finishes loading and resets it to -1. A further category update
		// then goes from -1 to -2 and also reaches onLoadFinished.
		if (runNum <= 0) {
			onLoadFinished();
			runNum = -1;
		}
		updateSizes();
		Logger.info(pageName, "refreshUi,mRunNum=" + runNum + ",dataType=" + type + ",step=" + step);
	}

	MusicSource musicSource;
	VideoSource videoSource;
	DocSource docSource;

	private void initStorageSources() {
		// Each source is created for StorageType.SDCARD with the activity context. onCreate calls
		// initStorageSources once.
		musicSource = (MusicSource) DataFactory.create(context, StorageType.SDCARD, MusicSource.class);
		videoSource = (VideoSource) DataFactory.create(context, StorageType.SDCARD, VideoSource.class);
		docSource = (DocSource) DataFactory.create(context, StorageType.SDCARD, DocSource.class);
	}

	final Handler handler = new ScanHandler(this);

	private void updateSizes() {
		// 如果能读到sd卡,就计算sd卡的剩余
		// 没有读道sd卡,但能读到内置
		long totalSize = 0;
		long usedSize = 0;
		// The stored "_num" value picks which pair of stored sizes to read: 1 reads the "_sd" keys
		// and 2 reads the "_sdIn" keys. Any other value leaves both totals at 0, so the free space
		// shows as 0.
		int num = MessageNotifier.getInt(context, "_num", 0);
		if (num == 1) {// 只有sd
			totalSize += MessageNotifier.getLong(context, "_sdSize", 0);
			usedSize += MessageNotifier.getLong(context, "_sdSizeDa", 0);
		} else if (num == 2) {// 有内置sd
			totalSize += MessageNotifier.getLong(context, "_sdInSize", 0);
			usedSize += MessageNotifier.getLong(context, "_sdInSizeDa", 0);
		}
		// Sum of the three category sizes. It needs initCategories to have run, which onResume
		// does first.
		long size = musicCategory.size + videoCategory.size + docCategory.size;
		someSizeText.setText(getString(StringRes.inbox_old_size) + FileFormatter.formatSize(size));
		allSizeText.setText(getString(StringRes.inbox_surplus_size) + FileFormatter.formatSize(totalSize - usedSize));

		// Bytes per bar pixel. If the total is smaller than ImageConfig.screenWidth this becomes 0,
		// and the checks below then leave the bar widths untouched.
		long unitSize = totalSize / ImageConfig.screenWidth;

		if (musicCategory.size != 0) {
			musicBar.setVisibility(View.VISIBLE);
			// Categories under 10000000 bytes keep their current layout width. For example, a
			// total of 64000000000 on a screen width of 1080 gives a unit of 59259259, so
			// 2000000000 bytes of music becomes a bar 33 pixels wide.
			if (musicCategory.size >= 10000000L) {
				// Also requires a result of more than one pixel, so this path never sets a bar
				// width of 0 or 1.
				if (unitSize != 0 && (musicCategory.size / unitSize) > 1) {
					barLayoutParams = musicBar.getLayoutParams();
					barLayoutParams.width = (int) (musicCategory.size / unitSize);
					musicBar.setLayoutParams(barLayoutParams);
				}
			}

		} else {
			musicBar.setVisibility(View.GONE);
		}
		if (videoCategory.size != 0) {
			videoBar.setVisibility(View.VISIBLE);
			if (videoCategory.size >= 10000000L) {
				if (unitSize != 0 && (videoCategory.size / unitSize) > 1) {
					barLayoutParams = videoBar.getLayoutParams();
					barLayoutParams.width = (int) (videoCategory.size / unitSize);
					videoBar.setLayoutParams(barLayoutParams);
				}
			}

		} else {
			videoBar.setVisibility(View.GONE);
		}
		if (docCategory.size != 0) {
			docBar.setVisibility(View.VISIBLE);
			if (docCategory.size >= 10000000L) {
				if (unitSize != 0 && (docCategory.size / unitSize) > 1) {
					barLayoutParams = docBar.getLayoutParams();
					barLayoutParams.width = (int) (docCategory.size / unitSize);
					docBar.setLayoutParams(barLayoutParams);
				}
			}

		} else {
			docBar.setVisibility(View.GONE);
		}
	}

	private void initCategories() {
		// Cleared first because onResume calls this on every resume; without the clear, the list
		// would grow by three each time.
		categories.clear();
		musicCategory = new MusicCategory(this, DrawableRes.ib_music, getString(StringRes.inbox_music),
				DrawableRes.ib_music,ColorRes.music_color);
		categories.add(musicCategory);
		videoCategory = new VideoCategory(this, DrawableRes.ib_video, getString(StringRes.inbox_video),
				DrawableRes.ib_video, ColorRes.video_color);
		categories.add(videoCategory);
		docCategory = new DocCategory(this, DrawableRes.ib_doc, getString(StringRes.inbox_doc), DrawableRes.ib_doc,
				ColorRes.doc_color);
		categories.add(docCategory);
	}

	private void initViews() {
		musicBar = findViewById(IdRes.music);
		videoBar = findViewById(IdRes.video);
		docBar = findViewById(IdRes.doc);
		TextView mPathTxt = (TextView) findViewById(IdRes.path_tv);
		mPathTxt.setText(String
				.format(this.getResources().getString(StringRes.storagePath), PathUtil.getStoragePath(getApplicationContext())));
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rejects positions outside the categories list before indexing into it.
			if (position < 0 || position >= categories.size()) {
				return;
			}

			// Stretches the grid to fill its parent before the detail screen opens.
			barLayoutParams = gridView.getLayoutParams();
			barLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			barLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			gridView.setLayoutParams(barLayoutParams);
			Category category = categories.get(position);
			Intent intent;
			// Categories that implement PreviewContent choose their own screen. When they return a
			// null intent, the generic CommonMediaActivity is used instead.
			if (category instanceof PreviewContent) {
				PreviewContent previewContent = (PreviewContent) category;
				intent = previewContent.createPreviewIntent();
				if (intent != null) {
					intent.putExtra(Category.INTENT_GROUP_POS, position);
					intent.putExtra(Category.INTENT_ENABLE_SELECT_ALL, category.getEditable());
					// The position serves as the request code, which onActivityResult reads back
					// to refresh this category.
					startActivityForResult(intent, position);
					return;
				}
			}
			intent = new Intent(MyMedioActivity.this, CommonMediaActivity.class);
			intent.putExtra("groupTitle", category.getTitle());
			intent.putExtra("groupPos", position);
			// The generic screen receives the category's data list, the title under two keys and
			// the position under two keys.
			intent.putParcelableArrayListExtra(Category.INTENT_DATA, category.getData());
			intent.putExtra(Category.INTENT_GROUP_POS, position);
			intent.putExtra(Category.INTENT_ENABLE_SELECT_ALL, category.getEditable());
			intent.putExtra("categoryTitle",category.getTitle());
			startActivityForResult(intent, position);
		}
	}

	private void startScanThread() {
		new ScanThread(this).start();
	}

	@Override
	public void onTidyBegin(int total) {

	}

	@Override
	public void onTidyProgress(int type, TidyItem item, int deleted, float progress) {

	}

	protected void hideArrangeBar() {
		arrangeBar.setVisibility(View.GONE);
		// The spinner keeps rotating until onLoadFinished clears the animation.
		loadingImage.startAnimation(rotateAnimation);
	}

	@Override
	public void onTidyEnd(int result) {
		// For result -2 the media is rescanned and the grid redrawn. Other results are ignored.
		if (result == -2) {
			// clean detail
			startScanThread();
			adapter.notifyDataSetChanged();
		}
	}

	protected void onLoadFinished() {

		EventTracker.track("page-loadFinished", "page", MyMedioActivity.class
				.getSimpleName());
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		// The scan starts only if TidyManager is ready at this moment.
		if (tidyManager.isReady()) {
			startScanThread();
		}
	}

	@Override
	public void onTidyItemsChanged(List items) {

	}

	@Override
	public void onItemShown(TidyItem item) {
	}

	@Override
	public void onTidyReset() {

	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// Set on every finish, including the back button, whether or not anything changed.
		data.putExtra("group_data_changed", true);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A negative request code skips the category refresh, but the rescan below still runs.
		if (requestCode >= 0) {
			Category category = categories.get(requestCode);
			category.refresh();
		}
		startScanThread();
	}

	@Override
	public void onTidyGroupTitle(String title) {

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The problem text opens TidyShowActivity with tidyType 4 and does not wait for a result.
		if (id == IdRes.back_btn_goback) {
			finish();
		} else if (id == IdRes.problem) {
			Intent intent = new Intent(MyMedioActivity.this, TidyShowActivity.class);
			intent.putExtra("tidyType", 4);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_inbox);
		tidyManager = TidyManager.getInstance(this.getApplicationContext());
		// Listens only while TidyManager is not ready. onDestroy removes the listener in either
		// case.
		if (!tidyManager.isReady()) {
			tidyManager.addListener(this);
		}
		backButton = (ImageView) findViewById(IdRes.back_btn_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		loadingImage = (ImageView) findViewById(IdRes.file_item_loading);
		loadingImage.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(IdRes.head_title_txt);
		titleText.setText(StringRes.mymedio);
		arrangeBar = (RelativeLayout) findViewById(IdRes.arrange_title);
		problemText = (TextView) findViewById(IdRes.problem);
		problemText.setText(StringRes.mymedio_zhengli);
		problemText.setOnClickListener(this);
		titlePrompt = (ImageView) findViewById(IdRes.titleprompt);
		someSizeText = (TextView) findViewById(IdRes.some_size);
		allSizeText = (TextView) findViewById(IdRes.all_size);

		// A linear interpolator keeps the loading spinner turning at constant speed.
		rotateAnimation = AnimationUtils.loadAnimation(this, AnimRes.disvover_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		initViews();
		initStorageSources();
		gridView = (GridView) findViewById(IdRes.file_management_grid);
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		// itemClickListener is a field initialised when the instance is built, before onCreate
		// runs, so it is non-null here.
		gridView.setOnItemClickListener(itemClickListener);
	}

	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tidyManager.removeListener(this);
		// Drops queued messages with these two codes so they are not delivered after the activity
		// is destroyed.
		handler.removeMessages(TIME_SET);
		handler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Order matters here. Categories are rebuilt before updateSizes reads their sizes, and
		// runNum is reset to 3 so the coming category updates count down to onLoadFinished.
		initCategories();
		hideArrangeBar();
		runNum = 3;
		updateSizes();
	}
}
