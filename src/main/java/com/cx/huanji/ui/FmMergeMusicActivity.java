/*
 * Shows a music list in one of two modes chosen by the "totidyitemid" extra. Mode 300 builds a
 * MusicSelectAdapter, shows the select-all checkbox and handles clicks with a MusicCheckListener.
 * Mode 301 builds a DuplicateMusicAdapter with a MusicBackListener. onCreate must read the mode
 * and the "itemlist" extra before initViews, because initViews picks the adapter and click handler
 * from that mode. One click listener is shared by the confirm button, back icon and skip header,
 * and finish releases whichever adapter was built.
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
import com.cx.huanji.ui.adapter.DuplicateMusicAdapter;
import com.cx.huanji.ui.adapter.MusicSelectAdapter;
import com.cx.huanji.utils.TextStyleHelper;

import java.util.ArrayList;

public class FmMergeMusicActivity extends CXActivity {

    /**
     * Stays -1 until onCreate; getIntExtra falls back to 0 when the extra is absent, which matches
     * neither 300 nor 301.
     */
    private int mode = -1;
    private ImageView backButton;
    
    DuplicateMusicAdapter reListAdapter;
    MusicSelectAdapter tListAdapter;
    
    TextView countView;
    private TextView unitView; 
    ListView listView;
    private TextView typeView;
    private TextView skipView;
    CheckBox checkAllBox;
    
    View contentView;

	View topView;
    private View bottomInfoLayout;
    Button confirmButton;

    private final ChAppListener listener = new MusicSelectionListener(this);
    private TextView titleView;
    public static ArrayList itemList = new ArrayList();
    public static  ArrayList selectedItems = new ArrayList();
    
    private void initViews(ArrayList groups) {	
        titleView = (TextView) findViewById(IdRes.tv_title);

		bottomInfoLayout = findViewById(IdRes.ch_bottom_info_rl);
		confirmButton = (Button) bottomInfoLayout.findViewById(IdRes.ch_btn_confirm2);
		confirmButton.setText(getString(StringRes.choose_sure));
		
		checkAllBox = (CheckBox) findViewById(IdRes.ch_cb_all2);
		
		
		countView = (TextView) findViewById(IdRes.tv_tidy_contact_count);
        TextStyleHelper.applyStyle(context, countView);
        unitView = (TextView) findViewById(IdRes.tv_tidy_contact_unit);
        
        skipView = (TextView) findViewById(IdRes.tv_btn_skip_in_header);
		
		contentView = findViewById(IdRes.fl_content);
		topView = findViewById(IdRes.top);
		
	    typeView =(TextView) findViewById(IdRes.tv_tidy_contact_type);
        unitView.setText(StringRes.fmmusic_shou);
		
        backButton = (ImageView) findViewById(IdRes.iv_back);
        backButton.setVisibility(View.VISIBLE);
        
        listView = (ListView) findViewById(IdRes.MyListView);
		// The layout listener receives this activity and runs on each global layout pass of the
		// content frame.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new MusicLayoutListener(this));
        
        // For a mode other than 300 or 301 no adapter is set, and the three views below get a null
        // listener, so tapping them does nothing.
        View.OnClickListener clickListener = null;
        if (300 == mode) {
            typeView.setText(StringRes.fmmusic_t_title2);
            titleView.setText(StringRes.fmmusic_t_title);
            checkAllBox.setVisibility(View.VISIBLE);
            tListAdapter = new MusicSelectAdapter(context, groups, 2, true, listener);
            clickListener = new MusicCheckListener(this);
            listView.setAdapter(tListAdapter);
            checkAllBox.setOnClickListener(clickListener);
        } else if (301 == mode) {
            typeView.setText(StringRes.fmmusic_re_title2);
            titleView.setText(StringRes.fmmusic_re_title);
            checkAllBox.setVisibility(View.GONE);
            reListAdapter = new DuplicateMusicAdapter(context, groups, 2, true, listener);
            clickListener = new MusicBackListener(this);
            listView.setAdapter(reListAdapter);
        }
        
        // The same handler serves confirm, back and skip, so it must tell them apart by the
        // clicked view.
        confirmButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        skipView.setOnClickListener(clickListener);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			listView.setClipToPadding(true);
		}
	}

	@Override
	public void finish() {
		// Only one of the two adapters is built per mode, so each is checked for null before
		// release.
		super.finish();
		if (reListAdapter != null) {
		    reListAdapter.release();
        }
		if (tListAdapter != null) {
		    tListAdapter.release();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.act_fm_merge_music);
		
		Intent i = getIntent();
		mode = i.getIntExtra("totidyitemid", 0);
        // This local shadows the static itemList field; the adapter receives the local copy, and a
        // missing extra gives an empty list.
        ArrayList itemList = new ArrayList();
        ArrayList list = (ArrayList) getIntent().getSerializableExtra("itemlist");
        if (list != null) {
            itemList.addAll(list);
        }
        
		// Runs after mode is read, because the adapter and click handler are picked from it.
		initViews(itemList);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the mode's click handler, and the event is reported as
			// handled either way.
			backButton.performClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
