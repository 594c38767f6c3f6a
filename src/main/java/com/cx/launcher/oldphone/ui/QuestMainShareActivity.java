/*
 * Lets the user pick categories to share (images, songs, ebooks, videos and apps) from a grid, and
 * opens a share dialog on confirm. Each ShareItem keeps its own checked state, count, size and
 * requestCode. onActivityResult hands returned data to the item whose requestCode matches and
 * refreshes through ItemResultRunnable on the UI thread. updateTotals sums the checked items and
 * enables confirm only when their total size is positive, and on the first focus gain a tip popup
 * is shown at the bottom bar.
 */
package com.cx.launcher.oldphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.oldphone.adapter.ShareGridAdapter;
import com.cx.module.quest.widget.TipPopup;
import com.cx.module.quest.widget.ShareDialog;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class QuestMainShareActivity extends CXActivity implements OnClickListener {
	/**
	 * The five categories in a fixed order, filled once in initAdapter and shared with the
	 * adapter.
	 */
	public final ArrayList items = new ArrayList();

	private boolean finished = false;

	/**
	 * Limits the tip popup to the first focus gain.
	 */
	private boolean firstFocus = true;

	private TextView titleText;

	private ImageView backButton;

	private Button confirmButton;

	private final OnItemClickListener itemClickListener = new ShareItemClickListener(this);

	GridView gridView;

	ShareGridAdapter adapter;

	private void initAdapter() {
		items.add(new ImageShareItem(this));
		items.add(new SongShareItem(this));
		items.add(new EbookShareItem(this));
		items.add(new VideoShareItem(this));
		items.add(new AppShareItem(this));
		// Uses gridView, and through updateTotals confirmButton, both set in initViews, so
		// onCreate must call initViews first.
		adapter = new ShareGridAdapter(context, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		updateTotals();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only totalSize decides the state: checked items with a count of 3 but a size of 0 leave the
	 * button disabled.
	 */
	private void updateConfirmState(long totalCount, long totalSize) {
		if (totalSize <= 0) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	private void onItemResult(final ShareItem item) {
		// Posts ItemResultRunnable to the UI thread so that the refresh for this item runs there.
		runOnUiThread(new ItemResultRunnable(this, item));
	}

	private void initViews() {
		gridView = (GridView) findViewById(IdRes.grid);
		backButton = (ImageView) findViewById(IdRes.btn_title_goback);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(IdRes.tv_header_title_text);

		findViewById(IdRes.ll_buttom_opreate).setVisibility(View.VISIBLE);
		findViewById(IdRes.iv_check).setVisibility(View.GONE);

		confirmButton = (Button) findViewById(IdRes.ch_btn_confirm);
		confirmButton.setOnClickListener(this);
		confirmButton.setText(getString(StringRes.launcher_share_my_phone));
		titleText.setText(getString(StringRes.launcher_share_my_phone));
	}

	final void updateTotals() {
		long totalCount = 0;
		long totalSize = 0;
		// Unchecked items add nothing; with no item checked both totals stay 0 and confirm is
		// disabled.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ShareItem item = (ShareItem) iterator.next();
			if (item.isChecked()) {
				totalCount += item.getCount();
				totalSize += item.getSize();
			}
		}
		updateConfirmState(totalCount, totalSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loop stops at the first item whose requestCode matches, or
		// leaves item null when none does.
		if (RESULT_OK == resultCode) {
			Iterator iterator = items.iterator();
			ShareItem item;
			
			do {
				if (!iterator.hasNext()) {
					item = null;
					break;
				}
				item = (ShareItem) iterator.next();
			} while (requestCode != item.requestCode);
			// The matched item reads the returned data before the UI refresh is posted.
			if (item != null) {
				item.handleResult(data);
				onItemResult(item);
			} else {
				Logger.warn(pageName, "onActivityResult, chItem is miss,requestCode=", Integer.valueOf(requestCode));
			}
		} else {
			Logger.error(pageName, "onActivityResult,fail");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case IdRes.btn_title_goback:
			finish();
			break;
		case IdRes.ch_btn_confirm:
			// The dialog is built from the context alone; no totals or items are passed to it.
			new ShareDialog(context).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutRes.quest_share_activity);
		initViews();
		initAdapter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is routed through the title back button so both paths finish the
		// same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Deferred to a focus gain because the popup width is the confirm button's measured width,
		// which has a value only after layout.
		if (firstFocus && hasFocus) {
			firstFocus = false;
			TipPopup warnDialog = new TipPopup(this,
					findViewById(IdRes.ch_btn_confirm).getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			warnDialog.setMessage(getString(StringRes.quest_share_warn_msg));
			warnDialog.showAt(findViewById(IdRes.view_buttom));
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
