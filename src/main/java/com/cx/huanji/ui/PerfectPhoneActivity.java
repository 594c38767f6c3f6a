/*
 * Walks the user through suggested items one at a time, supplied by the shared ScanEngine, which
 * onCreate loads with the locally installed apps; the engine reports back through onItemLoaded or
 * onError. A confirm tap marks the shown item as chosen and a cancel tap skips it; both reveal the
 * next item and advance currentIndex. updateButtons replaces the confirm/cancel bar with a finish
 * button once the index reaches the engine's count. Finish starts downloads of the chosen items,
 * completes the engine and returns RESULT_OK, and onDestroy releases the engine.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.base.download.DownloadHelper;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.perfect.PerfectItem;
import com.cx.huanji.perfect.PerfectListener;
import com.cx.huanji.perfect.ScanEngine;
import com.cx.huanji.ui.adapter.PerfectAdapter;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.util.FileUtils;
import com.cx.tools.net.NetworkUtil;

import java.io.File;
import java.util.List;

/**
 * 完善手机界面
 * 
 */
public class PerfectPhoneActivity extends CXActivity implements
		View.OnClickListener, PerfectListener {
	/**
	 * 引导项列表
	 */
	private ListView listView;
	/**
	 * 引导项适配器
	 */
	private PerfectAdapter adapter;
	/**
	 * 内容View
	 */
	private View contentView;
	/**
	 * 网络异常View
	 */
	private View netErrorView;
	/**
	 * 加载View
	 */
	private View loadingView;
	/**
	 * 操作项目View（取消、确认）
	 */
	private View operateLayout;
	/**
	 * 用来实现控制当前引导项step的title
	 */
	private TextView stepTitle;
	/**
	 * 用来实现控制当前引导项type的title
	 */
	private TextView titleTypeText;
	/**
	 * 当前引导项type的图片
	 */
	private ImageView typeIcon;
	/**
	 * 引导项数据提供者
	 */
	private ScanEngine itemProvider;
	/**
	 * 当前引导项序号
	 */
	private int currentIndex;

	/**
	 * 初始化view
	 */
	private void initViews() {
		View backButton = findViewById(IdRes.btn_title_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		((TextView) findViewById(IdRes.tv_header_title_text))
				.setText(StringRes.perfect_phone_title);
		contentView = findViewById(IdRes.contentView);
		netErrorView = findViewById(IdRes.ll_net_error);
		netErrorView.findViewById(IdRes.tryAgain).setOnClickListener(this);
		loadingView = findViewById(IdRes.loadingView);
		listView = (ListView) findViewById(IdRes.dataList);
		stepTitle = (TextView) findViewById(IdRes.stepTitle);
		titleTypeText = (TextView) findViewById(IdRes.titleTypeStr);
		typeIcon = (ImageView) findViewById(IdRes.typeIcon);
		finishButton = findViewById(IdRes.btn_finish);
		operateLayout = findViewById(IdRes.operateLayout);
		finishButton.setOnClickListener(this);
		operateLayout.findViewById(IdRes.btn_cancel).setOnClickListener(this);
		operateLayout.findViewById(IdRes.btn_confirm).setOnClickListener(this);
		// The adapter only grows: each revealed item is appended, so the list shows every item
		// shown so far.
		adapter = new PerfectAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		contentView.setVisibility(View.VISIBLE);
		netErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示网络异常
	 */
	private void showNetError() {
		netErrorView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示加载数据
	 */
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		netErrorView.setVisibility(View.GONE);
	}

	/**
	 * 完成按钮
	 */
	private View finishButton;

	/**
	 * 所有引导项都执行完毕时显示完成按钮，否则显示操作项目
	 */
	private void updateButtons() {

		// Example with three items: the first load sets the index to 1, and two confirm or cancel
		// taps bring it to 3, which swaps the bar for the finish button.
		if (currentIndex >= itemProvider.getCount()) {
			operateLayout.setVisibility(View.GONE);
			finishButton.setVisibility(View.VISIBLE);
		} else {
			operateLayout.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError() {
		showNetError();
	}

	@Override
	public void onItemLoaded(PerfectItem item) {
		// Each loaded item becomes the shown one, leaving currentIndex one past it. An item of
		// type 1 gets the positive title icon; any other type gets the negative one.
		showContent();
		currentIndex++;
		adapter.addItem(item);
		stepTitle.setText(item.title);
		titleTypeText.setText(item.typeName);
		ImageUtils.displayImage(typeIcon, item.icon);
		stepTitle.setCompoundDrawablesWithIntrinsicBounds(
				item.type == 1 ? DrawableRes.w_perfect_top_title_positive_icon
						: DrawableRes.w_perfect_top_title_negative_icon, 0, 0,
				0);
		updateButtons();
	}

	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Confirm marks the shown item for download; both then advance in the same way.
		if (id == IdRes.btn_confirm || id == IdRes.btn_cancel) {
			if (id == IdRes.btn_confirm) {
				// currentIndex is one past the shown item, so currentIndex - 1 chooses the item
				// currently on screen.
				itemProvider.choose(currentIndex - 1);
			}
			// When getItem returns null, the display keeps the last item, but the index still
			// advances, which lets updateButtons reach the finish state.
			PerfectItem item = itemProvider.getItem(currentIndex);
			if (item != null) {
				adapter.addItem(item);
				stepTitle.setText(item.title);
				titleTypeText.setText(item.typeName);
				ImageUtils.displayImage(typeIcon, item.icon);
				stepTitle.setCompoundDrawablesWithIntrinsicBounds(
						item.type == 1 ? DrawableRes.w_perfect_top_title_positive_icon
								: DrawableRes.w_perfect_top_title_negative_icon,
						0, 0, 0);
			}
			currentIndex++;
			updateButtons();
		} else if ( id == IdRes.btn_finish) {
			List downloadItems = itemProvider.getDownloadItems();
			// Download is requested even for an empty list; files go into a download folder under
			// FileUtils.getRootPath.
			DownloadHelper.getInstance(getApplicationContext()).download(downloadItems, FileUtils.getRootPath(context) + "download" + File.separator);
			// A toast appears only when something was queued, and its wording depends on whether
			// NetworkUtil currently allows downloading.
			if (downloadItems.size() > 0) {
				ToastUtil.show(PerfectPhoneActivity.this,
						NetworkUtil.isDownloadAllowed(context) ? 
								StringRes.perfect_rec_started_hint :
									StringRes.perfect_rec_started_3g_hint);
			}
			itemProvider.complete();
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (id == IdRes.btn_title_goback) {
			finish();
		} else if (id == IdRes.tryAgain) {
			// Retry shows the loading view and reloads the same local app list; the result arrives
			// again through onItemLoaded or onError.
			showLoading();
			itemProvider.loadItems(ApkDataManager.getInstance(getApplicationContext()).getLocalApps());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_perfect_phone);
		itemProvider = ScanEngine.getInstance(getApplicationContext());
		// The listener is set, and the views are initialised, before loadItems, because the
		// callbacks update these views.
		itemProvider.setListener((PerfectListener) this);
		initViews();
		itemProvider.loadItems(ApkDataManager.getInstance(getApplicationContext()).getLocalApps());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared engine after the activity's own teardown.
		itemProvider.release();
	}

}
