/*
 * Shows the order outcome from its arguments. newInstance stores the arguments and reads them into
 * fields right away. onCreateView reads them again and fills the view through refresh. The retry
 * button hides this page and asks the host activity to bring the form back.
 */
package com.cx.huanji.valuedeivce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.OrderResult;

/** 下单结果：成功时的订单号，失败时的原因和"返回修改" */
public class OrderResultFragment extends Fragment implements View.OnClickListener {
	/**
	 * Public so the host can check the outcome; it is set from the isSuccess argument.
	 */
	public boolean success;
	private OrderResult result;
	private DeviceValueInfo info;
	private TextView resultText;
	private View retryButton;

	static OrderResultFragment newInstance(boolean isSuccess, OrderResult result, DeviceValueInfo info) {
		OrderResultFragment fragment = new OrderResultFragment();
		Bundle args = new Bundle();
		args.putBoolean("isSuccess", isSuccess);
		args.putParcelable("orderresult_key", result);
		args.putParcelable("devicevalueinfo_key", info);
		fragment.setArguments(args);
		// Reading the arguments here makes success and result available before any view exists.
		fragment.reload();
		return fragment;
	}

	/** 从参数重新读结果 */
	void reload() {
		success = getArguments().getBoolean("isSuccess");
		result = getArguments().getParcelable("orderresult_key");
		info = getArguments().getParcelable("devicevalueinfo_key");
	}

	void refresh() {
		// Called before onCreateView, refresh does nothing; onCreateView fills the view itself
		// once it is created.
		if (resultText == null)
			return;
		// Success shows the order id, the model and the quoted price. Failure shows the server or
		// network message and makes the retry button visible.
		resultText.setText(success
				? getString(StringRes.device_value_order_success_format, result.orderId, info.name, info.quote.price)
				: getString(StringRes.device_value_order_failed_format, result.message));
		retryButton.setVisibility(success ? View.GONE : View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.device_value_order_result, container, false);
		resultText = (TextView) view.findViewById(IdRes.orderResult);
		retryButton = view.findViewById(IdRes.orderRetry);
		retryButton.setOnClickListener(this);
		// The arguments are read again because fields set in newInstance are lost if the fragment
		// is recreated.
		reload();
		refresh();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The host activity must implement OrderResultListener.
		getFragmentManager().beginTransaction().hide(this).commit();
		((OrderResultListener) getActivity()).resetOrderForm();
	}
}
