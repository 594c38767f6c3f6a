/*
 * One page of the valuation wizard, built at runtime from its StepData as a title and a radio
 * group for each question. Answers are kept in the shared Option objects, not in the views, so
 * they survive when the pager destroys and rebuilds a page's view. Button taps go to the activity
 * as a StepNavigator. Moving forward is blocked until every question has an answer.
 */
package com.cx.huanji.valuedeivce.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.model.Option;
import com.cx.huanji.valuedeivce.model.StepData;
import com.cx.huanji.valuedeivce.model.StepItem;
import com.cx.module.launcher.util.ToastUtil;

/**
 * 估价向导的一页：每个问题一组单选；选中的选项记在 Option.selected 里。
 * 每个问题都答了才能下一步（或提交）；第一页没有上一步，最后一页的下一步是提交。
 */
public abstract class StepPage extends Fragment implements View.OnClickListener {
	StepData data;

	/**
	 * Puts the data in the arguments, so a fragment the system recreates can read it back, and
	 * also in the field for immediate use.
	 */
	static <T extends StepPage> T withData(T page, StepData data) {
		Bundle args = new Bundle();
		args.putSerializable("step_data", data);
		page.setArguments(args);
		page.data = data;
		return page;
	}

	/** 第几页，从 0 起 */
	abstract int index();

	boolean isLast() {
		// Index 2 is the last page, so the wizard has three pages; on that page the next button
		// submits.
		return index() == 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The field is null when the framework recreated this fragment without withData; the
		// arguments still hold the data.
		if (data == null)
			data = (StepData) getArguments().getSerializable("step_data");
		View view = inflater.inflate(LayoutRes.device_value_step_page, container, false);
		LinearLayout questions = (LinearLayout) view.findViewById(IdRes.stepItems);
		for (final StepItem item : data.items) {
			TextView title = new TextView(getActivity());
			title.setText(item.title);
			questions.addView(title);
			RadioGroup group = new RadioGroup(getActivity());
			for (final Option option : item.options) {
				RadioButton button = new RadioButton(getActivity());
				button.setText(option.name);
				// Restores an earlier answer when the view is rebuilt.
				button.setChecked(option.selected);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks only the tapped option of this question, comparing by identity:
						// with options A, B and C and B tapped, A and C become false and B becomes
						// true.
						for (Option o : item.options)
							o.selected = o == option;
					}
				});
				group.addView(button);
			}
			questions.addView(group);
		}
		View previous = view.findViewById(IdRes.btn_previous);
		previous.setVisibility(index() == 0 ? View.GONE : View.VISIBLE);
		previous.setOnClickListener(this);
		TextView next = (TextView) view.findViewById(IdRes.btn_next);
		next.setText(isLast() ? StringRes.device_value_submit : StringRes.device_value_next);
		next.setOnClickListener(this);
		return view;
	}

	/**
	 * True only when every question has at least one selected option; a question with no options
	 * can never pass, and an empty item list passes at once.
	 */
	private boolean answered() {
		for (StepItem item : data.items) {
			boolean any = false;
			for (Option option : item.options)
				any |= option.selected;
			if (!any)
				return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		StepNavigator navigator = (StepNavigator) getActivity();
		// Going back needs no answers; next and submit both need them.
		if (v.getId() == IdRes.btn_previous) {
			navigator.goPrevious();
		} else if (!answered()) {
			ToastUtil.show(getActivity(), getText(StringRes.device_value_answer_all));
		} else if (isLast()) {
			navigator.submitOrder();
		} else {
			navigator.goNext();
		}
	}
}
