/*
 * Order list page. When its view is created, it posts the user id, a state and a merchant filter
 * to value/orders, then fills a ListView with one formatted line per returned order. Subclasses
 * change only state() and merchant(), so the same request and display serve several tabs.
 */
package com.cx.huanji.valuedeivce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.ValueClient;
import com.cx.tools.config.UserConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 在售的订单：服务器上这个用户还没卖出的订单 */
public class OnMarketFragment extends Fragment {
	private ListView list;
	private TextView hint;

	/** 列的订单状态 */
	String state() {
		return "on_market";
	}

	/** 只列这家商家的订单，0 为全部 */
	int merchant() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.device_value_orders_page, container, false);
		list = (ListView) view.findViewById(IdRes.listView);
		hint = (TextView) view.findViewById(IdRes.hintText);
		load();
		return view;
	}

	private void load() {
		hint.setText(StringRes.loading);
		JSONObject body = ValueClient.body("usr", UserConfig.userId, "state", state(), "merchant", merchant());
		ValueClient.post("value/orders", body, new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				// A null answer and a missing orders array both count as a network failure below.
				JSONArray orders = answer == null ? null : answer.optJSONArray("orders");
				// The answer may arrive after the fragment has left its activity. getString and
				// the adapter need that activity, so the update is dropped in that case.
				if (getActivity() == null)
					return;
				List<String> rows = new ArrayList<String>();
				for (int i = 0; orders != null && i < orders.length(); i++) {
					JSONObject o = orders.optJSONObject(i);
					rows.add(getString(StringRes.device_value_order_row_format, o.optString("orderId"),
							o.optString("modelName"), o.optString("merchantName"), o.optString("price")));
				}
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
				// Example: a reply with an empty orders array shows the no-orders text, and a null
				// reply shows the network error. Either way, the hint is visible only when there
				// are no rows.
				hint.setText(orders == null ? StringRes.network_connect_error : StringRes.device_value_no_orders);
				hint.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
