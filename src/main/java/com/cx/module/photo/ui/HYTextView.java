/*
 * Text view that draws with a font loaded from the app's assets, shared by every instance through
 * one lazily created static Typeface.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cx.tools.log.Logger;

public class HYTextView extends TextView {
	private static final String TAG = HYTextView.class.getSimpleName();
	private static Typeface typeface = null;

	public HYTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public HYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public HYTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	/**
	 * Double-checked creation: only the first call reads the asset, and later calls return the
	 * cached face. If loading throws, the field stays null, setTypeface then receives null, and
	 * the next construction tries again.
	 */
	private static Typeface loadTypeface(Context context) {
		if (typeface == null) {
			synchronized (TAG) {
				if (typeface == null) {
					try {
						typeface = Typeface.createFromAsset(
								context.getAssets(), "fonts/photo_hy.ttf");
					} catch (Exception e) {
						Logger.warn(TAG, "getMergeTypeface,load ttf error,ex:"
								+ e);
					}
				}
			}
		}
		return typeface;
	}

	private void applyFont(Context context) {
		try {
			setTypeface(loadTypeface(context));
		} catch (Exception e) {
			Logger.warn(TAG, "initFont,load ttf error,ex:" + e);
		}
	}
}
