/*
 * Dialog that lists the payment choices passed in its arguments and hands the picked one back to
 * the host activity as a form with only card set.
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

/** 选收款方式，选中的填进表单 */
public class CardListFragment extends DialogFragment {
	/**
	 * The cards go through the Bundle so the dialog can rebuild its list after the fragment is
	 * recreated.
	 */
	static CardListFragment newInstance(ArrayList cards) {
		CardListFragment fragment = new CardListFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("cards", cards);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ArrayList<String> cards = getArguments().getStringArrayList("cards");
		return new AlertDialog.Builder(getActivity()).setTitle(StringRes.device_value_order_card)
				.setItems(cards.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh form leaves every other field null, and updateOrderForm skips
						// null parts, so only the card changes. The host activity must implement
						// OrderFormListener.
						OrderForm form = new OrderForm();
						form.card = cards.get(which);
						((OrderFormListener) getActivity()).updateOrderForm(form, null, null);
					}
				}).create();
	}
}
