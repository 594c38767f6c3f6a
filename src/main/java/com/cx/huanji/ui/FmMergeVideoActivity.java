/*
 * Shows a list of videos handed over by the caller and lets the user pick some to delete. onCreate
 * wires the views, then copies the "itemlist" extra into a new list backing a VideoListAdapter,
 * whose selection changes go to a VideoSelectionListener. Confirming deletes the chosen files
 * through the adapter and returns an OK result carrying the chosen items, their size and the
 * deleted count. Back, from the icon or the hardware key, finishes without a result.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.ui.adapter.ChAppListener;
import com.cx.huanji.ui.adapter.VideoListAdapter;
import com.cx.huanji.utils.TextStyleHelper;

import java.util.ArrayList;

public class FmMergeVideoActivity extends CXActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate after initViews, so onClick needs onCreate to have completed.
     */
    private VideoListAdapter adapter;

    private ImageView backButton;
    TextView countView;
    ListView listView;
    private TextView typeView;
    private TextView skipView;

    View contentView;

    private View bottomInfoLayout;
    Button confirmButton;

    private ChAppListener listener = new VideoSelectionListener(this);
    
    private TextView titleView;
    View topView;

    private void initViews() {	
		bottomInfoLayout = findViewById(IdRes.ch_bottom_info_rl);
		confirmButton = (Button) bottomInfoLayout.findViewById(IdRes.ch_btn_confirm2);
		confirmButton.setText(getString(StringRes.choose_sure));
		confirmButton.setOnClickListener(this);
		
		// Select-all is not offered on this screen, so the shared bottom bar's checkbox is hidden.
		bottomInfoLayout.findViewById(IdRes.ch_cb_all2).setVisibility(View.GONE);
		
		countView = (TextView) findViewById(IdRes.tv_tidy_contact_count);
        TextStyleHelper.applyStyle(context, countView);
        
        skipView = (TextView) findViewById(IdRes.tv_btn_skip_in_header);
        skipView.setOnClickListener(this);
		
		contentView = findViewById(IdRes.fl_content);
		topView = findViewById(IdRes.top);
		
	    typeView =(TextView) findViewById(IdRes.tv_tidy_contact_type);
        typeView.setText(StringRes.fmvideo_title2);

		
        backButton = (ImageView) findViewById(IdRes.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        titleView = (TextView) findViewById(IdRes.tv_title);
        titleView.setText(StringRes.fmvideo_title);
        
        listView = (ListView) findViewById(IdRes.MyListView);
		// The listener receives this activity and fires on every global layout pass, not just the
		// first.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this));
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			listView.setClipToPadding(true);
		}
	}
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            finish();
        } else if (id == IdRes.ch_btn_confirm2) {
            // A fresh intent is built, so the caller receives only the three extras put below.
            Intent i = new Intent();
            i.putExtra("itemlist", adapter.getChosenItems());
            i.putExtra("itemchosefilesize", adapter.getChosenFileSize());
            // deleteChosen runs last, after the chosen items and size are read.
            i.putExtra("itemchosecount", adapter.deleteChosen());
            setResult(RESULT_OK, i);
            finish();
        }
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.act_fm_merge_music);
        initViews();
        
        // A missing extra leaves the adapter with an empty list rather than null.
        ArrayList itemList = new ArrayList();
        ArrayList list = (ArrayList) getIntent().getSerializableExtra("itemlist");
        if (list != null) {
        	itemList.addAll(list);
        }
        adapter = new VideoListAdapter(context, itemList,
				2, true, listener);
        listView.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routing through the icon's click keeps one exit path; returning true suppresses
			// default back handling.
			backButton.performClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
