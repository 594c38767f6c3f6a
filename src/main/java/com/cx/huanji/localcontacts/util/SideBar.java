/*
 * Draws an index column of letters and turns touches on it into letter choices. dispatchTouchEvent
 * maps the touch y to a slot of LETTERS, tells the listener and the optional hint TextView
 * whenever the slot changes, and stores the slot in currentIndex. onDraw reads currentIndex to
 * highlight that letter. Lifting the finger clears the choice and fades the hint out.
 */
package com.cx.huanji.localcontacts.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.cx.huanji.ColorRes;
import com.cx.huanji.DrawableRes;
import com.cx.huanji.StyleableRes;

public class SideBar extends View
{

	// 字母分区
	public static String[] LETTERS = new String[]
	{ "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private TextView hintView;

	private OnLetterChangedListener touchingLetterListener;

	private Paint paint = new Paint();

	private int currentIndex = -1;

	private int letterColor;

	public SideBar(Context context)
	{
		super(context);
		initAttrs(context, null);
	}

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs)
	{
		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableRes.SearchSideBar);
		// Falls back to the given default colour when the attribute is absent.
		letterColor = array.getColor(
				StyleableRes.SearchSideBar_letter_def_color, 0x77232323);
		array.recycle();
	}

	/**
	 * Handles every event itself and always returns true, so the view keeps the whole gesture;
	 * events other than ACTION_UP, including the down and moves, take the default branch.
	 */
	@Override
	@SuppressLint("NewApi") public boolean dispatchTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = currentIndex;
		final OnLetterChangedListener listener = touchingLetterListener;
		// y as a share of the height picks the slot: height 560 and y 100 give 100 / 560 * 28 = 5,
		// "E". The cast truncates toward zero, so y just above the top (-10) still gives 0.
		final int newIndex = (int) (y / getHeight() * LETTERS.length);

		switch (action)
		{
			case MotionEvent.ACTION_UP:
				setBackgroundDrawable(new ColorDrawable(0x00000000));
				currentIndex = -1;
				invalidate();
				if (hintView != null)
				{
					AlphaAnimation alphaAni = new AlphaAnimation(1.0F, 0.0F);
					alphaAni.setDuration(1000L);
					hintView.setAnimation(alphaAni);
					hintView.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundResource(DrawableRes.sidebar_background);
				// A slot is reported once when entered; indexes past either end are ignored and
				// leave the previous choice in place.
				if (oldIndex != newIndex)
				{
					if (newIndex >= 0 && newIndex < LETTERS.length)
					{
						if (listener != null)
						{
							listener.onTouchingLetterChanged(LETTERS[newIndex]);
						}
						if (hintView != null)
						{
							hintView.setText(LETTERS[newIndex]);
							hintView.setVisibility(View.VISIBLE);
						}
						currentIndex = newIndex;
						invalidate();
					}
				}
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Integer division, so leftover pixels gather under the last letter: a height of 570 gives
		// slots of 20 with 10 pixels spare.
		int slotHeight = height / LETTERS.length;

		for (int i = 0; i < LETTERS.length; i++)
		{
			paint.setColor(letterColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10,
					getResources().getDisplayMetrics()));

			if (i == currentIndex)
			{
				paint.setColor(getResources().getColor(
						ColorRes.holo_red_dark));
				paint.setFakeBoldText(true);
			}

			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// Each letter's baseline is the bottom of its slot, centred across the width: with
			// 20-pixel slots, "A" at index 1 sits on y 40.
			float yPos = slotHeight * i + slotHeight;

			canvas.drawText(LETTERS[i], xPos, yPos, paint);

			// Resetting clears the highlight colour and fake bold so they apply to one letter
			// only, which is why every setting is reapplied at the top of the loop.
			paint.reset();
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterChangedListener listener)
	{
		touchingLetterListener = listener;
	}

	public void setTextView(TextView hintView)
	{
		this.hintView = hintView;
	}
}
