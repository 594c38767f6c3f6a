/*
 * Lets the user pick apps from a list passed in the intent, in one of three tidy modes chosen by
 * the totidyitemid extra. onCreate copies the itemlist extra into a new list and calls setupViews.
 * By mode, setupViews sets the title and builds a DuplicateAppAdapter for id 14 or a
 * FilterAppAdapter for ids 10 and 11. It attaches the matching click listener to the confirm, back
 * and skip controls, and for 10 and 11 to select-all as well. The one AppSelectionListener is
 * handed to whichever adapter is built.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.DuplicateAppAdapter;
import com.cx.huanji.ui.adapter.FilterAppAdapter;
import com.cx.huanji.utils.TextStyleHelper;

import java.util.ArrayList;

public class FmMergeAppActivity extends CXActivity {

	private TextView titleText;

	private View bottomBar;

	Button confirmButton;

	TextView countText;

	private TextView unitText;

	private TextView skipButton;

	CheckBox selectAllBox;

	private ImageView backButton;

	private ListView listView;

	DuplicateAppAdapter chooseAdapter;

	FilterAppAdapter filterAdapter;

	private View topView;

	/**
	 * Holds -1 only until onCreate reads the extra, which defaults to 0.
	 */
	private int tidyItemId = -1;

	private final ChAppListener selectionListener = new AppSelectionListener(
			this);

	private void setupViews(final ArrayList list) {
		titleText = (TextView) findViewById(IdRes.tv_title);

		bottomBar = findViewById(IdRes.ch_bottom_info_rl);
		confirmButton = (Button) bottomBar.findViewById(IdRes.ch_btn_confirm2);

		confirmButton.setText(getString(StringRes.choose_sure));

		selectAllBox = (CheckBox) findViewById(IdRes.ch_cb_all2);
		countText = (TextView) findViewById(IdRes.tv_tidy_contact_count);
		TextStyleHelper.applyStyle(context, countText);

		unitText = (TextView) findViewById(IdRes.tv_tidy_contact_unit);
		skipButton = (TextView) findViewById(IdRes.tv_btn_skip_in_header);
		topView = findViewById(IdRes.top);
		topView.setVisibility(View.GONE);
		unitText.setText(StringRes.fmapp_ge);
		backButton = (ImageView) findViewById(IdRes.iv_back);
		backButton.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(IdRes.MyListView);
		View.OnClickListener listener = null;

		// Only 14, 10 and 11 are handled; for any other id no adapter is set and listener stays
		// null, so the confirm, back and skip controls get no click action.
		if (14 == tidyItemId) {
			titleText.setText(StringRes.app_choose_chongfu);
			// Select-all is hidden only in the duplicate mode; modes 10 and 11 show it and route
			// it through their listener.
			selectAllBox.setVisibility(View.GONE);
			chooseAdapter = new DuplicateAppAdapter(context, list,
					2, true, selectionListener);
			listView.setAdapter(chooseAdapter);
			listener = (new DuplicateAppClickListener(this));
		} else if (10 == tidyItemId) {
			titleText.setText(StringRes.app_choose_wuyong);
			selectAllBox.setVisibility(View.VISIBLE);
			// The mode id is passed as the last argument, so one adapter class serves both 10 and
			// 11.
			filterAdapter = new FilterAppAdapter(context, list,
					2, true, selectionListener,
					10);
			listView.setAdapter(filterAdapter);
			listener = (new UselessAppClickListener(this));
			selectAllBox.setOnClickListener(listener);
		} else if (11 == tidyItemId) {
			titleText.setText(StringRes.app_choose_shanzai);
			selectAllBox.setVisibility(View.VISIBLE);
			filterAdapter = new FilterAppAdapter(context, list,
					2, true, selectionListener,
					11);
			listView.setAdapter(filterAdapter);
			listener = (new SdcardAppClickListener(this));
			selectAllBox.setOnClickListener(listener);
		}
		confirmButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		skipButton.setOnClickListener(listener);
		// Before API level 11 the list is set to clip its children to its padding.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			listView.setClipToPadding(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.act_fm_merge_music);
		final Intent intent = getIntent();
		tidyItemId = intent.getIntExtra("totidyitemid", 0);
		ArrayList list = new ArrayList();

		// A missing extra leaves the list empty rather than null, so the adapters always get a
		// list.
		ArrayList extraItems = (ArrayList) intent
				.getSerializableExtra("itemlist");
		if (extraItems != null) {
			list.addAll(extraItems);
		}
		setupViews(list);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed through the back button, so it runs the chosen mode's
			// listener; the key is consumed even when no listener was set.
			backButton.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
