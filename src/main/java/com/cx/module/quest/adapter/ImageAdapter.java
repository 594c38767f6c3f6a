/*
 * Draws each shared MediaFile from its URL into a grid cell, with a check mark in select mode. The
 * selection holds MediaFile objects, matched through contains and remove, and it survives leaving
 * select mode. Each cell's click listener is rebuilt on every bind and captures that cell's file.
 */
package com.cx.module.quest.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cx.huanji.R;
import com.cx.module.data.model.MediaFile;
import com.cx.module.launcher.util.ImageUtils;
import com.cx.module.quest.ui.QuestWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared phone's pictures in a grid. In select mode a tap ticks or unticks a picture (the listener
 * is told); otherwise it opens the picture in QuestWebView.
 */
public class ImageAdapter extends SharedFilesAdapter {
	private final ArrayList selected = new ArrayList();
	private boolean selectMode;
	private SelectionListener listener;

	public ImageAdapter(List images, Context context) {
		super(images, context);
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public ArrayList getSelectedList() {
		return selected;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void setSelectMode(boolean selectMode) {
		// This does not redraw, so check marks appear or vanish only on the next
		// notifyDataSetChanged.
		this.selectMode = selectMode;
	}

	public void selectAll(boolean all) {
		selected.clear();
		// true copies every file into the selection and false leaves it empty. Either way the grid
		// redraws, and the listener is not told.
		if (all)
			selected.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.quest_pic_item, parent, false);
		final MediaFile image = (MediaFile) files.get(position);
		ImageUtils.displayImage((ImageView) view.findViewById(R.id.iv_pic), image.getUrlPath());
		ImageView check = (ImageView) view.findViewById(R.id.iv_pic_check);
		check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		check.setImageResource(selected.contains(image) ? R.drawable.quest_check_sel : R.drawable.quest_check_def);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectMode) {
					context.startActivity(new Intent(context, QuestWebView.class).putExtra("title", image.getTitle())
							.putExtra("urlPath", image.getUrlPath()));
					return;
				}
				// remove returns false when the file was not ticked, so it is added instead and
				// one tap toggles.
				if (!selected.remove(image))
					selected.add(image);
				// The redraw and the listener both follow the toggle, so the listener reads the
				// updated selection.
				notifyDataSetChanged();
				if (listener != null)
					listener.onSelectionChanged();
			}
		});
		return view;
	}
}
