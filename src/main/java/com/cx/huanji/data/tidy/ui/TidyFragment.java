package com.cx.huanji.data.tidy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.huanji.R;

/**
 * 首页的整理页：联系人、短信、通话记录、应用、照片的整理入口。入口和 intent_jump（直接进入的那一项）
 * 在整理界面进入构建时接上。
 */
public class TidyFragment extends Fragment {
	public static TidyFragment newInstance(int intentJump) {
		TidyFragment fragment = new TidyFragment();
		Bundle args = new Bundle();
		args.putInt("intent_jump", intentJump);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tidy, container, false);
	}
}
