/*
 * Entry page for tidying. Each row opens TidyShowActivity with a tidyType: 6 for apps, 4 for
 * photos, and 17 plus a one-element tidyTypeSet for contacts, SMS or call log. The row's own text
 * becomes the screen title.
 */
package com.cx.huanji.data.tidy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.base.model.CloudDataType;
import com.cx.huanji.R;

import java.util.ArrayList;

/**
 * 首页的整理页：联系人、短信、通话记录、应用、照片的整理入口，各自打开整理界面（联系人、短信、通话记录
 * 整理那一类，应用为 6，照片和媒体文件为 4）。intent_jump 不小于 0 时直接打开那一类（tidyType）的整理。
 */
public class TidyFragment extends Fragment implements View.OnClickListener {
	public static TidyFragment newInstance(int intentJump) {
		TidyFragment fragment = new TidyFragment();
		Bundle args = new Bundle();
		args.putInt("intent_jump", intentJump);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tidy, container, false);
		for (int id : new int[] { R.id.tidy_row_contact, R.id.tidy_row_sms, R.id.tidy_row_calllog, R.id.tidy_row_app,
				R.id.tidy_row_photo })
			view.findViewById(id).setOnClickListener(this);
		// Defaults to -1 when there are no arguments, which means no jump.
		int jump = getArguments() == null ? -1 : getArguments().getInt("intent_jump", -1);
		// Skipped on recreation, so a rotation does not open the tidy screen a second time.
		if (savedInstanceState == null && jump >= 0)
			startActivity(new Intent(getActivity(), TidyShowActivity.class).putExtra("tidyType", jump));
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), TidyShowActivity.class).putExtra("title",
				((TextView) v).getText().toString());
		int id = v.getId();
		if (id == R.id.tidy_row_app) {
			intent.putExtra("tidyType", 6);
		} else if (id == R.id.tidy_row_photo) {
			intent.putExtra("tidyType", 4);
		} else {
			// Any id other than contact or SMS falls to CALLLOG.
			CloudDataType type = id == R.id.tidy_row_contact ? CloudDataType.CONTACT
					: id == R.id.tidy_row_sms ? CloudDataType.SMSDATA : CloudDataType.CALLLOG;
			ArrayList<Integer> types = new ArrayList<Integer>();
			types.add(type.getValue());
			intent.putExtra("tidyType", 17).putIntegerArrayListExtra("tidyTypeSet", types);
		}
		startActivity(intent);
	}
}
