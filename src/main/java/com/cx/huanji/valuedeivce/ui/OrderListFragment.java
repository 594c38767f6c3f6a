/*
 * Dialog that shows past orders from its arguments. Picking one sends that whole form and its note
 * back to the host activity.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.OrderForm;

import java.util.ArrayList;
import java.util.List;

/** 以前的订单：选一个，把它的联系人、地址、收款方式和备注带进表单 */
public class OrderListFragment extends DialogFragment {
	static OrderListFragment newInstance(List orders) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		// The list is copied into an ArrayList because putSerializable needs a Serializable value.
		// OrderForm is Serializable, so the list survives the round trip.
		args.putSerializable("orders", new ArrayList(orders));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final List<OrderForm> orders = (List<OrderForm>) getArguments().getSerializable("orders");
		String[] rows = new String[orders.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = orders.get(i).name + " " + orders.get(i).phone + "\n" + orders.get(i).address;
		return new AlertDialog.Builder(getActivity()).setTitle(StringRes.device_value_order_history)
				.setItems(rows, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The form update leaves the note alone, so updateNote carries it
						// separately. The host must implement OrderFormListener.
						OrderFormListener listener = (OrderFormListener) getActivity();
						listener.updateOrderForm(orders.get(which), null, null);
						listener.updateNote(orders.get(which).note);
					}
				}).create();
	}
}
