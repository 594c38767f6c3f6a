/*
 * Shows the user's orders in a ViewPager. When the intent's hsbid is 104, it shows a single
 * HaveSaleFragment built with that id and hides the tab strip. Otherwise it shows two tabs, on the
 * market and sold, and opens on the page given by position_key. Results delivered to the activity
 * are forwarded by hand to every fragment in the list.
 */
package com.cx.huanji.valuedeivce.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cx.base.CXFragmentActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.view.PagerSlidingTabStrip;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 订单
 * 
 */
public class OrdersActivity extends CXFragmentActivity implements
		View.OnClickListener {
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	/**
	 * In the two-tab case these lists stay index-aligned, one title per fragment; in the
	 * single-fragment case pageTitles stays empty.
	 */
	List fragments = new ArrayList();
	List pageTitles = new ArrayList();

	private void initViews() {
		int pageIndex = getIntent().getIntExtra("position_key", 0);
		int hsbId = getIntent().getIntExtra("hsbid", 0);
		View back = findViewById(IdRes.back_btn_goback);
		back.setOnClickListener(this);

		TextView head = (TextView) findViewById(IdRes.head_title_txt);
		head.setText(StringRes.my_orders_title);
		viewPager = (ViewPager) findViewById(IdRes.viewPager);
		tabStrip = (PagerSlidingTabStrip) findViewById(IdRes.tabs);

		// The string comparison is equivalent to hsbId == 104.
		if ("104".equals("" + hsbId)) {
			fragments.add(new HaveSaleFragment(hsbId));
			tabStrip.setVisibility(View.GONE);
			viewPager.setAdapter(new OrdersPagerAdapter(this,
					getSupportFragmentManager()));
		} else {
			fragments.add(new OnMarketFragment());
			pageTitles.add(getString(StringRes.on_the_market_title));
			fragments.add(new HaveSaleFragment());
			pageTitles.add(getString(StringRes.have_sale_title));
			viewPager.setAdapter(new OrdersPagerAdapter(this,
					getSupportFragmentManager()));
			tabStrip.setViewPager(viewPager);
			// ViewPager clamps the index to the adapter's range, so an out-of-range position_key
			// lands on the first or last tab.
			viewPager.setCurrentItem(pageIndex, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(pageName, "onActivityResult");
		// Every fragment receives every result, whatever the request code, so each fragment must
		// filter by its own request codes.
		Iterator iterator = fragments.iterator();
		while (iterator.hasNext()) {
			Fragment fragment = (Fragment) iterator.next();
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_btn_goback) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_orders);

		initViews();
	}

}
