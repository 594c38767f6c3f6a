/*
 * Copies the urlPath extra into the url extra before BaseWebActivity's onCreate runs, so the base
 * screen opens that address.
 */
package com.cx.module.quest.ui;

import android.os.Bundle;

import com.cx.base.ui.BaseWebActivity;

/** A shared phone's item in the app's web screen (extras title, urlPath: what the server serves, or an ad's page). */
public class QuestWebView extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("urlPath"));
		super.onCreate(savedInstanceState);
	}
}
