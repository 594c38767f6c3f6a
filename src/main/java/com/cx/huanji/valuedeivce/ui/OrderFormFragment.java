/*
 * Drives the order form. onCreateView reads the DeviceValueInfo from the arguments, binds the
 * views and requests options from value/orderform. The answer comes back through the host
 * activity's OrderFormListener, the same path the card and history dialogs use to fill the form.
 * Submitting posts the form to value/order and reports the outcome through OrderResultListener.
 * The host must implement OrderFormListener, OrderChoiceListener and OrderResultListener, since
 * each is reached by casting getActivity().
 */
package com.cx.huanji.valuedeivce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.ValueClient;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.OrderForm;
import com.cx.huanji.valuedeivce.model.OrderOptions;
import com.cx.huanji.valuedeivce.model.OrderResult;
import com.cx.huanji.valuedeivce.model.OrderSummary;
import com.cx.tools.config.UserConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单表单：卖出的机型和价格，联系人、电话、上门地址、收款方式、备注。
 * 打开时向服务器要收款方式和以前的订单（用最近一次的联系人填好表单）；提交把订单发给服务器。
 */
public class OrderFormFragment extends Fragment implements View.OnClickListener {
	private DeviceValueInfo info;
	/**
	 * Starts empty so taps on the card or history rows work before the options load. The whole
	 * object is replaced when loading finishes.
	 */
	private OrderOptions options = new OrderOptions();
	private TextView summaryText, cardText, historyText, submitButton;
	private EditText nameEdit, phoneEdit, addressEdit, noteEdit;

	static OrderFormFragment newInstance(DeviceValueInfo info) {
		OrderFormFragment fragment = new OrderFormFragment();
		Bundle args = new Bundle();
		args.putParcelable("devicevalueinfo_key", info);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// info must be set before loadOptions, which reads its merchant id.
		info = getArguments().getParcelable("devicevalueinfo_key");
		View view = inflater.inflate(LayoutRes.device_value_order_form, container, false);
		summaryText = (TextView) view.findViewById(IdRes.orderSummary);
		nameEdit = (EditText) view.findViewById(IdRes.orderName);
		phoneEdit = (EditText) view.findViewById(IdRes.orderPhone);
		addressEdit = (EditText) view.findViewById(IdRes.orderAddress);
		noteEdit = (EditText) view.findViewById(IdRes.orderNote);
		cardText = (TextView) view.findViewById(IdRes.orderCard);
		historyText = (TextView) view.findViewById(IdRes.orderHistory);
		submitButton = (TextView) view.findViewById(IdRes.orderSubmit);
		cardText.setOnClickListener(this);
		historyText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		loadOptions();
		return view;
	}

	private void loadOptions() {
		JSONObject body = ValueClient.body("usr", UserConfig.userId, "merchant", info.merchant.id);
		ValueClient.post("value/orderform", body, new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				// A null answer yields empty options. The form still gets its summary, and the
				// history row stays hidden.
				OrderOptions loaded = new OrderOptions();
				JSONArray cards = answer == null ? null : answer.optJSONArray("cards");
				JSONArray orders = answer == null ? null : answer.optJSONArray("orders");
				for (int i = 0; cards != null && i < cards.length(); i++)
					loaded.cards.add(cards.optString(i));
				for (int i = 0; orders != null && i < orders.length(); i++)
					loaded.history.add(OrderForm.fromJson(orders.optJSONObject(i)));
				// This is null once the fragment is detached, and the update is then dropped.
				OrderFormListener listener = (OrderFormListener) getActivity();
				// The first history entry prefills the contact fields. Example: with history [A,
				// B], A's name, phone, address and card fill the form.
				if (listener != null)
					listener.updateOrderForm(loaded.history.isEmpty() ? null : loaded.history.get(0), loaded,
							new OrderSummary(info));
			}
		});
	}

	/**
	 * A null argument leaves that part of the form unchanged. Contact fields are replaced whenever
	 * the value is non-null, so an empty string from JSON empties a field. The card text changes
	 * only for a non-empty card.
	 */
	void updateOrderForm(OrderForm form, OrderOptions options, OrderSummary summary) {
		if (form != null) {
			if (form.name != null)
				nameEdit.setText(form.name);
			if (form.phone != null)
				phoneEdit.setText(form.phone);
			if (form.address != null)
				addressEdit.setText(form.address);
			if (form.card != null && form.card.length() > 0)
				cardText.setText(form.card);
		}
		if (options != null) {
			this.options = options;
			// The history row appears only when there is a past order to pick.
			historyText.setVisibility(options.history.isEmpty() ? View.GONE : View.VISIBLE);
		}
		if (summary != null)
			summaryText.setText(getString(StringRes.device_value_order_summary_format, summary.model, summary.merchant,
					summary.price));
	}

	void updateNote(String note) {
		noteEdit.setText(note);
	}

	/** 下单失败后回到表单再提交 */
	void reset() {
		// Re-enables submit, which the last request disabled, and shows this fragment again.
		submitButton.setEnabled(true);
		getFragmentManager().beginTransaction().show(this).commit();
	}

	@Override
	public void onClick(View v) {
		// Each click casts the host activity, which must implement OrderChoiceListener.
		OrderChoiceListener chooser = (OrderChoiceListener) getActivity();
		if (v.getId() == IdRes.orderCard) {
			chooser.showCardList(options.cards);
		} else if (v.getId() == IdRes.orderHistory) {
			chooser.showOrderList(options.history);
		} else if (v.getId() == IdRes.orderSubmit) {
			submit();
		}
	}

	private void submit() {
		// Submit stays disabled until reset, so one tap sends one order.
		submitButton.setEnabled(false);
		// Text fields are trimmed. The card is sent only if the shown text is one of the loaded
		// cards, so any other text in cardText goes out as an empty string.
		JSONObject order = ValueClient.body("usr", UserConfig.userId, "merchant", info.merchant.id,
				"merchantName", info.merchant.name, "model", info.model.modelCode, "modelName", info.name,
				"price", info.quote.price, "quoteId", info.quote.quoteId,
				"name", nameEdit.getText().toString().trim(), "phone", phoneEdit.getText().toString().trim(),
				"address", addressEdit.getText().toString().trim(),
				"card", options.cards.contains(cardText.getText().toString()) ? cardText.getText().toString() : "",
				"note", noteEdit.getText().toString().trim());
		ValueClient.post("value/order", order, new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				// This is null if the fragment detached while the request was pending.
				OrderResultListener listener = (OrderResultListener) getActivity();
				if (listener == null)
					return;
				// Success requires code 0, and a missing code defaults to -1, which counts as
				// failure. A missing orderId becomes null, and a missing message becomes an empty
				// string.
				if (answer == null)
					listener.showOrderResult(false, new OrderResult(null, getString(StringRes.network_connect_error)));
				else
					listener.showOrderResult(answer.optInt("code", -1) == 0,
							new OrderResult(answer.optString("orderId", null), answer.optString("message")));
			}
		});
	}
}
