package com.cx.module.photo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/** 多选时把所选照片分享出去 */
public class ShareOptionClickListener implements View.OnClickListener {
	private final PhotoMainActivity activity;

	ShareOptionClickListener(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (Object path : activity.photoAdapter.getSelected())
			uris.add(Uri.fromFile(new File((String) path)));
		if (!uris.isEmpty())
			activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
					.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris), null));
	}
}
