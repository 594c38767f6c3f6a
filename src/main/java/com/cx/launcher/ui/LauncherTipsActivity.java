/*
 * Shows a list of usage tips for one device and opens the page of the tip the user picks. onCreate
 * reads the tip list and device name from the launching intent, and setupViews fills the title and
 * a single-choice list. A tap on row N looks up entry N of the same list and starts
 * LauncherTipInfoActivity with that tip's url.
 */
package com.cx.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.module.launcher.bean.LauncherTip;

import java.util.ArrayList;

public class LauncherTipsActivity extends CXActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList tipList;
	private String deviceName;

	private void setupViews() {
		ImageView back = (ImageView) this.findViewById(IdRes.back_btn_goback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		TextView tv_title = (TextView) this
				.findViewById(IdRes.head_title_txt);
		tv_title.setText(deviceName + "使用技巧");

		ListView lv_tips_list = (ListView) this
				.findViewById(IdRes.lv_tips_list);
		// Titles are copied in list order, so a row position equals the tipList index used in
		// onItemClick. tipList must be non-null here, since its size is read directly.
		String[] tips = new String[tipList.size()];
		for (int i = 0; i < tipList.size(); i++) {
			tips[i] = ((LauncherTip) tipList.get(i)).title;
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				tips);
		lv_tips_list.setAdapter(adapter);
		lv_tips_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.back_btn_goback) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_launcher_tips);

		// Both extras are read before setupViews, which uses them for the title and the list.
		tipList = (ArrayList) this.getIntent().getSerializableExtra(
				"Tips");
		deviceName = this.getIntent().getStringExtra("deviceName");
		setupViews();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, LauncherTipInfoActivity.class);
		// Passed under the key webUrl, so tapping row 2 sends the url of tipList element 2.
		intent.putExtra("webUrl", ((LauncherTip) tipList.get(position)).url);
		this.startActivity(intent);

	}

}
