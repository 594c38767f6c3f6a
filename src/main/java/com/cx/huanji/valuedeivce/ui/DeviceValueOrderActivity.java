/*
 * Runs the order-writing step inside a single content container. On first creation it adds the
 * form fragment. When an order outcome arrives, the form is hidden and a result fragment is shown
 * in the same container. Card and order lists open as dialogs. The DeviceValueInfo read from the
 * intent is passed to both the form and the result fragments. It is handed back to the caller only
 * when the result fragment reports success. Fragment callbacks are forwarded to whichever fragment
 * exists, and both the title back button and the hardware back key go through finishWithResult.
 */
package com.cx.huanji.valuedeivce.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.OrderForm;
import com.cx.huanji.valuedeivce.model.OrderOptions;
import com.cx.huanji.valuedeivce.model.OrderResult;
import com.cx.huanji.valuedeivce.model.OrderSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流程Activity
 * 
 */
public class DeviceValueOrderActivity extends CXFragmentActivity implements
		View.OnClickListener, OrderChoiceListener, OrderFormListener, OrderResultListener {

	/**
	 * 订单列表Fragment
	 */
	private OrderListFragment orderListFragment;

	/**
	 * 卡片选择Fragment
	 */
	private CardListFragment cardListFragment;

	/**
	 * 订单提交Fragment
	 */
	private OrderFormFragment orderFormFragment;

	/**
	 * 订单结果Fragment
	 */
	private OrderResultFragment orderResultFragment;

	/**
	 * 预估价格
	 */
	private DeviceValueInfo deviceValueInfo;

	/**
	 * init views
	 */
	private void initViews() {

		// Read once from the intent; the same instance seeds the form, the result fragment's
		// arguments and the returned extra.
		deviceValueInfo = getIntent()
				.getParcelableExtra("deviceValueInfo_key");

		TextView titleTxt = (TextView) findViewById(IdRes.tv_header_title_text);
		titleTxt.setText(StringRes.write_order);

		View backBtn = findViewById(IdRes.btn_title_goback);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		// After a recreation (a rotation) the fragment manager has put back the form and any result.
		orderFormFragment = (OrderFormFragment) getSupportFragmentManager().findFragmentByTag("orderForm");
		// Both lookups run before the early return, so a restored result fragment is picked up
		// even though the form is not re-added.
		orderResultFragment = (OrderResultFragment) getSupportFragmentManager().findFragmentByTag("orderResult");
		// Without this return, a recreated activity would add a second form on top of the one the
		// fragment manager restored.
		if (orderFormFragment != null)
			return;
		orderFormFragment = OrderFormFragment.newInstance(deviceValueInfo);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(IdRes.content, orderFormFragment, "orderForm");
		transaction.commit();
	}

	/**
	 * finish, returning the device value info when the order succeeded
	 */
	private void finishWithResult() {
		// RESULT_OK is set only after a successful result was shown; otherwise the activity
		// finishes without calling setResult, so the caller gets the default canceled code.
		if (orderResultFragment != null && orderResultFragment.success) {
			Intent data = new Intent();
			data.putExtra("deviceValueInfo_key", deviceValueInfo);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void updateOrderForm(OrderForm orderForm, OrderOptions options, OrderSummary orderSummary) {
		// The guard covers callbacks that arrive before initViews has assigned the form.
		if (orderFormFragment != null) {
			orderFormFragment.updateOrderForm(orderForm, options, orderSummary);
		}
	}
	
	@Override
	public void updateNote(String note) {
		if (orderFormFragment != null) {
			orderFormFragment.updateNote(note);
		}
	}

	@Override
	public void showCardList(ArrayList cards) {
		// Created once with the first cards list; cards passed on later calls are not applied to
		// the existing fragment.
		if (cardListFragment == null) {
			cardListFragment = CardListFragment.newInstance(cards);
		}

		// The first call shows it as a dialog tagged with pageName; a later call only un-hides the
		// already added instance.
		if (cardListFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(cardListFragment).commit();
		} else {
			cardListFragment.show(getSupportFragmentManager(), pageName);
		}
	}
	
	@Override
	public void showOrderList(List orders) {
		// Same lazy pattern as the card list: the orders argument is only used on the first call.
		if (orderListFragment == null) {
			orderListFragment = OrderListFragment.newInstance(orders);
		}

		if (orderListFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(orderListFragment).commit();
		} else {
			orderListFragment.show(getSupportFragmentManager(), pageName);
		}
	}

	@Override
	public void showOrderResult(boolean isSuccess, OrderResult orderResult) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The first result is built through newInstance and added under the "orderResult" tag,
		// which initViews looks up after a recreation.
		if (orderResultFragment == null) {
			orderResultFragment = OrderResultFragment.newInstance(isSuccess,
					orderResult, deviceValueInfo);
			transaction.add(IdRes.content, orderResultFragment, "orderResult");
		} else {
			if (!orderResultFragment.isAdded()) {
				transaction.add(IdRes.content, orderResultFragment, "orderResult");
			}
			// A repeat result rewrites the existing arguments bundle in place and then
			// reload/refresh, instead of creating a new fragment.
			orderResultFragment.getArguments().clear();
			orderResultFragment.getArguments().putBoolean("isSuccess",
					isSuccess);
			orderResultFragment.getArguments().putParcelable("orderresult_key",
					orderResult);
			orderResultFragment.getArguments().putParcelable("devicevalueinfo_key",
					deviceValueInfo);
			orderResultFragment.reload();
			orderResultFragment.refresh();
		}
		// The form is hidden rather than removed, so it stays in the manager with its state for
		// resetOrderForm.
		transaction.hide(orderFormFragment);
		transaction.show(orderResultFragment);
		transaction.commit();
	}
	
	@Override
	public void resetOrderForm() {
		if (orderFormFragment != null) {
			orderFormFragment.reset();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btn_title_goback) {
			finishWithResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.phonevalue_order_activity_layout);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so leaving always goes through finishWithResult instead of the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
