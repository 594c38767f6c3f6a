/*
 * Covers the share-my-phone screen. Choosing a data kind through the chooser screen enables
 * confirm, and confirming the dialog posts only the chosen kinds to the stub server's quest/share
 * path. The second test turns the quest-collect switch on in shared preferences before building
 * MainActivity, then follows the more menu's row to this screen.
 */
package com.cx.launcher.oldphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.huanji.ui.MainActivity;
import com.cx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestMainShareActivityTest {
	@Test
	public void sharesTheChosenKindsToTheServer() throws Exception {
		StubServer server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		try {
			QuestMainShareActivity activity = Robolectric.setupActivity(QuestMainShareActivity.class);
			// Confirm starts disabled because nothing has been chosen yet.
			assertFalse(activity.findViewById(R.id.ch_btn_confirm).isEnabled());
			GridView grid = (GridView) activity.findViewById(R.id.grid);
			shadowOf(grid).performItemClick(0);
			Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals("com.cx.huanji.ui.ChooseImageActivity", chooser.getComponent().getClassName());
			// Grid item 0 opens the image chooser for a result, with fm_flag 2.
			assertEquals(2, chooser.getIntExtra("fm_flag", 0));

			// The fake result reports two images of size 2048; idling the main looper lets the
			// activity handle it before confirm is checked.
			shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
					new Intent().putExtra("selected_count", 2).putExtra("selected_size", 2048L));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.findViewById(R.id.ch_btn_confirm).isEnabled());

			activity.findViewById(R.id.ch_btn_confirm).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			confirm.findViewById(R.id.dialog_positive).performClick();
			// Polls for up to about five seconds until the server holds a quest/share body.
			for (int i = 0; i < 100 && server.held("quest/share").isEmpty(); i++)
				Thread.sleep(50);
			String shared = server.held("quest/share").get(0);
			assertTrue(shared, shared.contains("\"images\":{\"count\":2,\"size\":2048"));
			// No songs were chosen, so the body must not mention them.
			assertFalse(shared, shared.contains("songs"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void theMoreMenusQuestCollectRowOpensShareMyPhoneWhenItsSwitchIsOn() {
		// commit() writes the switch synchronously, so it is stored before MainActivity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("config_switch", Context.MODE_PRIVATE).edit()
				.putBoolean("menu_questCollect_on", true).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.bar_more_button).performClick();
		View row = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quest_collect_parent);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.findViewById(R.id.quest_collect).performClick();
		assertEquals(QuestMainShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
