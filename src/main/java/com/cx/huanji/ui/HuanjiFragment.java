/*
 * Home page fragment with two buttons: new phone stores the receiving role in the shared data
 * manager and opens the transfer screen, while old phone opens the data choice screen without
 * setting a role. newInstance keeps its string in the fragment arguments under param, which
 * survive re-creation.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cx.base.model.PhoneRole;
import com.cx.huanji.R;
import com.cx.module.huanji.HuanjiDataManager;

/**
 * 首页的换机页：我是旧手机（发送）打开选择要发送的数据；我是新手机（接收）进入换机页搜索并接收。
 */
public class HuanjiFragment extends Fragment {
	HuanjiFragmentListener listener;

	public static HuanjiFragment newInstance(String param) {
		HuanjiFragment fragment = new HuanjiFragment();
		Bundle args = new Bundle();
		args.putString("param", param);
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(HuanjiFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huanji, container, false);
		// 我是新手机：以新手机的角色进入换机页，搜索并接收
		view.findViewById(R.id.huanji_new_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The role is stored before the activity starts, so it is in place when
				// TransportActivity opens.
				HuanjiDataManager.getInstance(getActivity()).setRole(PhoneRole.NEW_PHONE.getValue());
				startActivity(new Intent(getActivity(), TransportActivity.class));
			}
		});
		view.findViewById(R.id.huanji_old_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ChooseInterfaceActivity.class));
			}
		});
		return view;
	}
}
