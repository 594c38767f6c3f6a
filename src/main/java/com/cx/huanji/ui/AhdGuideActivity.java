/*
 * A RelativeLayout that builds a paged guide screen with a row of dot indicators. initView must be
 * called after construction. It inflates the guide layout, passes itself to MyScrollLayout.init,
 * and pairs each page with the dot at the same index. onPageSelected then moves the disabled
 * state, which marks the current dot, from one dot to another.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.ui.widget.MyScrollLayout;
import com.cx.tools.log.Logger;

public class AhdGuideActivity extends RelativeLayout implements OnPageChangeListener {

	private MyScrollLayout scrollLayout;
	private ImageButton experienceButton;

	private LinearLayout pointContainer;

	private int pageCount;
	private int currentPoint;
	private ImageView[] pointViews;

	private View guideView;
	Context context;
	Handler handler = null;
	/**
	 * Static, and set by each initView from whether the package name contains "tidy"; it picks the
	 * guide's background color.
	 */
	public static boolean isTidyApp = false;

	public AhdGuideActivity(Context context) {
		super(context);
		this.context = context;
	}

	public AhdGuideActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private OnClickListener clickListener = new ExperienceClickListener(this);

	/**
	 * Ignores indices outside 0..pageCount-1 and the current index; with 4 pages, a point of 4 or
	 * -1 is dropped. The current dot is the disabled one.
	 */
	private void setcurrentPoint(int point) {
		if (point < 0 || point > pageCount - 1 || currentPoint == point) {
			return;
		}
		pointViews[currentPoint].setEnabled(true);
		pointViews[point].setEnabled(false);
		currentPoint = point;
	}

	public void initView() {
		isTidyApp = context.getPackageName().contains("tidy");
		Logger.info("AhdGuideActivity", "initView enter.");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		guideView = inflater.inflate(LayoutRes.ahd_guide_activity, null);
		scrollLayout = (MyScrollLayout) guideView.findViewById(IdRes.ScrollLayout);
		if (isTidyApp == true) {
			guideView.setBackgroundColor(Color.parseColor("#317fe6"));
		} else {
			guideView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		scrollLayout.init(this);

		pointContainer = (LinearLayout) guideView.findViewById(IdRes.llayout);

		experienceButton = (ImageButton) guideView.findViewById(IdRes.ig_onclick_experience);
		experienceButton.setOnClickListener(clickListener);
		// One dot per page: pointContainer must hold at least pageCount ImageView children, and
		// pageCount must be at least 1 for the first dot to be marked below.
		pageCount = scrollLayout.getChildCount();
		pointViews = new ImageView[pageCount];

		currentPoint = 0;
		for (int i = 0; i < pageCount; i++) {

			pointViews[i] = (ImageView) pointContainer.getChildAt(i);

			pointViews[i].setEnabled(true);
			pointViews[i].setTag(i);
		}

		pointViews[currentPoint].setEnabled(false);
		addView(guideView);
	}

	@Override
	public void onPageSelected(int n) {
		setcurrentPoint(n);
	}

	public void clearGuideIcons() {
		// Does nothing before initView; after it, removes the backgrounds of the four guide icons.
		if (null != guideView) {
			guideView.findViewById(IdRes.guide_icon1).setBackgroundResource(0);
			guideView.findViewById(IdRes.guide_icon2).setBackgroundResource(0);
			guideView.findViewById(IdRes.guide_icon3).setBackgroundResource(0);
			guideView.findViewById(IdRes.guide_icon4).setBackgroundResource(0);
		}
	}

	public void setmHandler(Handler mHandler) {
		this.handler = mHandler;
	}
}
