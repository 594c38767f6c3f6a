/*
 * Lists a device's valuation results and, under them, a footer of other merchants that can still
 * give a valuation. The initial valuation and merchant list come from the intent. Tapping a
 * merchant row's button hands that merchant to GoValueClickListener. A result for request 0
 * carries one more valuation plus a fresh merchant list: the valuation is appended to the adapter
 * and the footer is rebuilt without merchants already shown. A result for request 1 closes this
 * screen with RESULT_OK.
 */
package com.cx.huanji.valuedeivce.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格查询结果页
 * 
 */
public class DeviceValueResultActivity extends Activity implements
		View.OnClickListener {

	DeviceValueInfo deviceValueInfo;
	private ListView resultListView;
	private ResultAdapter resultAdapter;
	/**
	 * Replaced wholesale from the intent in onCreate and from each request-0 result, not merged.
	 */
	private List otherMerchants = new ArrayList();
	private LinearLayout otherMerchantsContainer;
	private View otherMerchantsLayout;

	private void initViews() {
		TextView head = (TextView) findViewById(IdRes.head_title_txt);
		head.setText(StringRes.more_menu_phonevalue);
		View backBtn = findViewById(IdRes.back_btn_goback);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		resultListView = (ListView) findViewById(IdRes.listView);
		resultAdapter = new ResultAdapter(this);

		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		View footer = LayoutInflater.from(this).inflate(
				LayoutRes.device_vlaue_result_footer, null);
		otherMerchantsContainer = (LinearLayout) footer
				.findViewById(IdRes.otherMerchants);
		otherMerchantsLayout = footer
				.findViewById(IdRes.otherMerchantsLayout);
		resultListView.addFooterView(footer);
		resultListView.setAdapter(resultAdapter);
	}

	private void bindResult() {
		resultAdapter.setData(deviceValueInfo);
		resultAdapter.notifyData(deviceValueInfo);

		refreshOtherMerchants();
	}

	private void refreshOtherMerchants() {
		// Merchants whose valuations the adapter already holds are dropped, so the footer only
		// offers merchants not yet valued; removal relies on Merchant equality.
		List<DeviceValueInfo> shouldDeleted = resultAdapter.getSelected();
		for (DeviceValueInfo deviceValueInfo : shouldDeleted) {
			otherMerchants.remove(deviceValueInfo.merchant);
		}

		// With no merchants left, the whole footer section is hidden rather than left empty.
		if (otherMerchants.size() == 0) {
			otherMerchantsLayout.setVisibility(View.GONE);
		} else {
			otherMerchantsLayout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			// Rows are rebuilt from scratch on each refresh; without this, every call would append
			// duplicate rows.
			otherMerchantsContainer.removeAllViews();
			for (Object object : otherMerchants) {
				Merchant otherMerchant = (Merchant) object;
				View more = inflater.inflate(LayoutRes.more_merchant_item_layout,
						null);
				TextView merchantNameTxt = (TextView) more
						.findViewById(IdRes.merchantName);
				TextView recyleCountTxt = (TextView) more
						.findViewById(IdRes.recycleCount);
				merchantNameTxt.setText(getString(
						StringRes.merchant_score_format, otherMerchant.name,
						otherMerchant.score));

				recyleCountTxt.setText(getString(StringRes.recyle_num_format2,
						otherMerchant.recycleCount));
				// Each row's listener captures its own merchant, so the button starts a valuation
				// for that row's merchant.
				more.findViewById(IdRes.goValueBtn).setOnClickListener(
						new GoValueClickListener(this, otherMerchant));
				otherMerchantsContainer.addView(more);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request 0 returns a new valuation: the adapter is set to mode 0, the item is
			// appended, and the footer is recomputed so that merchant disappears from it.
			if (requestCode == 0) {
				DeviceValueInfo deviceValueInfo = data
						.getParcelableExtra("device_valueinfo_key");
				otherMerchants = data
						.getParcelableArrayListExtra("other_merchants_keys");

				resultAdapter.setMode(0);
				resultAdapter.addItem(deviceValueInfo);
				refreshOtherMerchants();
			} else if (requestCode == 1) {
				// Request 1 propagates success upward by closing this screen with RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.phonevalue_result_layout);
		// These keys match the ones DeviceValueStepActivity.startResult writes.
		deviceValueInfo = getIntent().getParcelableExtra(
				"device_valueinfo_key");
		otherMerchants = getIntent().getParcelableArrayListExtra(
				"other_merchants_keys");
		initViews();
		bindResult();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_btn_goback) {
			finish();
		} else if (id == IdRes.share) {
		}

	}
}
