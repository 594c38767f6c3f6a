/*
 * Walks the user through three question pages (screen, battery, body) for one merchant and device
 * model, then asks for a price. OrderPresenter loads the page data, reported through onPagesLoaded
 * or onLoadError, and later answers the submission through onPriceLoaded, onResult, onNetworkError
 * or onSubmitError. The activity switches between loading, content and error layouts accordingly.
 * Pages navigate through the StepNavigator methods goNext, goPrevious and submitOrder. Submitting
 * flattens all selected option values into one comma-separated string. The resulting
 * DeviceValueInfo either opens the result screen or is returned to the caller, depending on
 * openType.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.base.widgets.LoadingDialog;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.OrderPresenter;
import com.cx.huanji.valuedeivce.PageListener;
import com.cx.huanji.valuedeivce.PriceListener;
import com.cx.huanji.valuedeivce.ValueRecordStore;
import com.cx.huanji.valuedeivce.model.DeviceModel;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.Merchant;
import com.cx.huanji.valuedeivce.model.Option;
import com.cx.huanji.valuedeivce.model.PriceQuote;
import com.cx.huanji.valuedeivce.model.StepData;
import com.cx.huanji.valuedeivce.model.StepItem;
import com.cx.huanji.valuedeivce.view.NoHorizontalScrollViewPager;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 向导流程界面。
 * 
 */
public class DeviceValueStepActivity extends CXFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PriceListener, PageListener,
		StepNavigator {

	private NoHorizontalScrollViewPager viewPager;
	private StepPagerAdapter pagerAdapter;
	private TextView titleView;
	private ImageView backButton;
	private ImageView tabImage;

	/**
	 * 步骤向导图片
	 */
	private int[] stepImages = new int[] {
			DrawableRes.j_phonevalue_step_1,
			DrawableRes.j_phonevalue_step_2,
			DrawableRes.j_phonevalue_step_3 };

	/**
	 * Pages
	 */
	List pageList;

	/**
	 * 加载中Layout
	 */
	private View loadingLayout;

	/**
	 * 数据内容
	 */
	private View contentLayout;

	/**
	 * 出错Layout
	 */
	private View errorLayout;

	/**
	 * 预估价格Dialog
	 */
	private LoadingDialog progressDialog;

	/**
	 * 当前商家
	 */
	private Merchant merchant;

	/**
	 * 机型
	 */
	private DeviceModel deviceModel;

	/**
	 * 订单管理－用于获取数据，提交订单
	 */
	private OrderPresenter orderPresenter;

	/**
	 * Read from the intent with a default of 1; 1 opens the result screen, any other value returns
	 * the result to the caller directly.
	 */
	private int openType;

	/**
	 * With openType 1 the result screen is launched for request 0, and onActivityResult closes
	 * this page when that screen reports RESULT_OK; otherwise the result intent is returned to the
	 * caller and this activity finishes at once.
	 */
	private void startResult(DeviceValueInfo deviceValueinfo,
			List otherMerchants) {
		Intent intent = new Intent(this, DeviceValueResultActivity.class);
		intent.putExtra("device_valueinfo_key", deviceValueinfo);
		intent.putParcelableArrayListExtra("other_merchants_keys",
				(ArrayList) otherMerchants);
		if (openType == 1) {
			startActivityForResult(intent, 0);
		} else {
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(IdRes.btn_title_goback);
		titleView = (TextView) findViewById(IdRes.tv_header_title_text);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText(StringRes.more_menu_phonevalue);
		findViewById(IdRes.tryAgain).setOnClickListener(this);
		tabImage = (ImageView) findViewById(IdRes.tabImg);
		contentLayout = findViewById(IdRes.contentLayout);
		errorLayout = findViewById(IdRes.ll_net_error);
		loadingLayout = findViewById(IdRes.loadingLayout);

		viewPager = (NoHorizontalScrollViewPager) findViewById(IdRes.vp_content);
		viewPager.setOnPageChangeListener(this);
		// Starts empty; pages are added only in onPagesLoaded.
		pageList = new ArrayList();
	}

	/**
	 * showContent, showErrorView and showLoadingView each leave exactly one of the three layouts
	 * visible.
	 */
	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showErrorView() {
		errorLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	private void exitPage() {
		finish();
	}

	/**
	 * Walks every page's items and options, appending each selected value plus one level of child
	 * options. Child options are checked even when their parent option is not selected. For
	 * example, selected values a and b give "a,b,". Each value carries a trailing comma, and no
	 * selections give an empty string.
	 */
	private String collectSelections() {
		Logger.debug(pageName, "mPageList====" + pageList);
		StringBuffer selectedBuffer = new StringBuffer();
		for (StepPage stepPage : (List<StepPage>) pageList) {
			Iterator iterator = stepPage.data.items.iterator();
			while (iterator.hasNext()) {
				StepItem stepItem = (StepItem) iterator.next();
				ArrayList<Option> optionList = stepItem.options;
				for (Option option : optionList) {
					if (option.selected) {
						selectedBuffer.append(option.value).append(",");
					}
					if (option.child != null) {
						for (Option opt : (ArrayList<Option>) option.child.options) {
							if (opt.selected) {
								selectedBuffer.append(opt.value).append(",");
							}
						}
					}
				}
			}
		}
		return selectedBuffer.toString();
	}

	@Override
	public void onLoadError() {
		showErrorView();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onResult(int code, List otherMerchants) {
		// The dialog was created by submitOrder. Codes 4, 1 and 3 show the same failure hint. Code
		// 5 goes on to the result with a price of "0". Any other code only dismisses the dialog.
		progressDialog.dismiss();
		if (code == 4) {
			ToastUtil.show(DeviceValueStepActivity.this, StringRes.device_value_failed_hint);
		} else if (code == 1) {
			ToastUtil.show(DeviceValueStepActivity.this, StringRes.device_value_failed_hint);
		} else if (code == 3) {
			ToastUtil.show(DeviceValueStepActivity.this, StringRes.device_value_failed_hint);
		} else if (code == 5) {
			startResult(
					new DeviceValueInfo(deviceModel.name, merchant,
							new PriceQuote(String.valueOf(0), null, 15),
							deviceModel), otherMerchants);
		}
	}

	@Override
	public void onPriceLoaded(PriceQuote priceQuote, List otherMerchants) {
		progressDialog.dismiss();
		DeviceValueInfo deviceValueinfo = new DeviceValueInfo(
				deviceModel.name, merchant, priceQuote, deviceModel);
		// The price must be an integer string, or Integer.valueOf throws. For example, with
		// minPrice 500, a price of "800" is saved to ValueRecordStore and "300" is not, but both
		// are still shown through startResult.
		if (Integer.valueOf(priceQuote.price) >= merchant.minPrice) {
			ValueRecordStore store = new ValueRecordStore(
					getApplicationContext());
			store.save(deviceValueinfo);
		}
		startResult(deviceValueinfo, otherMerchants);
	}

	@Override
	public void onPagesLoaded(List stepDatas) {
		showContent();
		// Expects at least three StepData in screen, battery, body order; fewer throws
		// IndexOutOfBoundsException.
		pageList.add(ScreenPage.newInstance((StepData) stepDatas.get(0)));
		pageList.add(BatteryPage.newInstance((StepData) stepDatas.get(1)));
		pageList.add(BodyPage.newInstance((StepData) stepDatas.get(2)));
		// The adapter is created only after pageList is filled.
		pagerAdapter = new StepPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps all three pages attached, so moving between steps never destroys an
		// earlier page.
		viewPager.setOffscreenPageLimit(2);

		Logger.debug(pageName, "mPageList====" + pageList);
	}

	@Override
	public void onNetworkError() {
		progressDialog.dismiss();
		ToastUtil.show(DeviceValueStepActivity.this, StringRes.network_connect_error);
	}

	@Override
	public void onPageSelected(int position) {
		// Position runs from 0 to 2 and indexes stepImages directly, so the image count must match
		// the page count.
		tabImage.setImageResource(stepImages[position]);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void goPrevious() {
		// Stepping back from the first page does nothing; false switches pages without a scroll
		// animation.
		int previous = viewPager.getCurrentItem() - 1;
		if (previous >= 0) {
			viewPager.setCurrentItem(previous, false);
		}
	}

	@Override
	public void onSubmitError(int errorCode) {
		progressDialog.dismiss();
		ToastUtil.show(DeviceValueStepActivity.this, StringRes.device_value_failed_hint);
	}

	@Override
	public void submitOrder() {
		// A fresh dialog is made on every submit; the price and error callbacks dismiss it.
		progressDialog = new LoadingDialog(this);
		progressDialog.show();
		orderPresenter.submit(merchant, deviceModel, collectSelections());
	}

	@Override
	public void goNext() {
		// Stepping forward from the last page does nothing; moving on from there goes through
		// submitOrder instead.
		int next = viewPager.getCurrentItem() + 1;
		if (next < pageList.size()) {
			viewPager.setCurrentItem(next, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the result screen started by startResult; its RESULT_OK is passed up and
		// this page closes as well.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exitPage();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.btn_title_goback) {
			exitPage();
			finish();
		} else if (v.getId() == IdRes.tryAgain) {
			// Retry repeats the initial load with the same merchant and model.
			showLoadingView();
			orderPresenter.loadData(merchant, deviceModel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(pageName, "onCreate");
		setContentView(LayoutRes.activity_phonevaluestep);

		merchant = getIntent().getParcelableExtra("merchant_key");
		deviceModel = getIntent().getParcelableExtra("device_modelinfo_key");
		openType = getIntent().getIntExtra("open_type_key", 1);
		orderPresenter = new OrderPresenter(getApplicationContext());
		// Both listeners are registered before loadData so that the presenter's callbacks have a
		// target.
		orderPresenter.setPageListener(this);
		orderPresenter.setPriceListener(this);

		initViews();

		showLoadingView();
		orderPresenter.loadData(merchant, deviceModel);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released when the activity goes away.
		orderPresenter.destroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.debug(pageName, "onRestoreInstanceState");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(pageName, "onSaveInstanceState");
	}
}
