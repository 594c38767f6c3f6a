/*
 * Shows one category's files by name only. onCreate reads the title and the Uri list from the
 * intent and uses each Uri's last path segment as a row's text in a plain list. The back arrow
 * finishes the page, and the rows have no click listener.
 */
package com.cx.huanji.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

import java.util.ArrayList;

/** 一类媒体的文件列表（没有自己预览界面的类别用它）：标题 "groupTitle"，文件为 Category.INTENT_DATA 里的 Uri */
public class CommonMediaActivity extends CXActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_medio_music);
		View back = findViewById(IdRes.back_btn_goback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(IdRes.head_title_txt)).setText(getIntent().getStringExtra("groupTitle"));
		ArrayList<String> names = new ArrayList<String>();
		// The intent must carry INTENT_DATA, or the loop below throws on the missing list.
		ArrayList<Parcelable> data = getIntent().getParcelableArrayListExtra(Category.INTENT_DATA);
		for (Parcelable uri : data)
			names.add(((Uri) uri).getLastPathSegment());
		((ListView) findViewById(IdRes.listView)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
