/*
 * Frame view that inflates its own layout, whose title text and content slot callers fill in.
 */
package com.cx.launcher.game.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cx.huanji.R;

/** 游戏推荐弹层的内容：标题、关闭、游戏格子、“不再提示”勾选和一键下载 */
public class GameDialog extends FrameLayout {
	public GameDialog(Context context) {
		super(context);
		inflate(context, R.layout.game_dialog, this);
	}

	public void setShowText(String text) {
		((TextView) findViewById(R.id.game_dialog_title)).setText(text);
	}

	public void setContent(View content) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.game_dialog_content);
		// Clears the slot, so each call replaces the previous content. The new view spans the
		// width and wraps its height.
		frame.removeAllViews();
		frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
