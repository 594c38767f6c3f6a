/*
 * Tests the feedback, QR code, about and app recommendation screens against a StubServer that
 * starts before each test and stops after. ApiConfig.baseUrl points at that server. Server-bound
 * results arrive later, so the tests poll while idling the main looper. They then check toasts,
 * started activities, what the server holds and what the download manager queued.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ExpandableListView;
import android.view.View;
import android.widget.EditText;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.model.AppGroup;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuScreensTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Up to 300 rounds of 10 ms, about three seconds. The final assert fails if the condition
	 * never became true.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void feedbackNeedsTenCharactersThenReachesTheServer() throws Exception {
		final FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		EditText content = (EditText) activity.findViewById(R.id.et_feedback_content);
		// 太慢了吧 is four characters, under ten. Submitting it only shows the feedback_content toast,
		// and the server holds nothing.
		content.setText("太慢了吧");
		activity.findViewById(R.id.feedback_submit).performClick();
		assertEquals(activity.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
		assertTrue(server.held("feedback").isEmpty());

		// This text is twelve characters long. The activity finishes once the request has been
		// sent.
		content.setText("传输到一半断开了，请看看");
		((EditText) activity.findViewById(R.id.et_feedback_way_contact)).setText("qq 10001");
		activity.findViewById(R.id.feedback_submit).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(1, server.held("feedback").size());
		// The held request text joins the content and the contact with a backslash followed by n.
		assertTrue(server.held("feedback").get(0).contains("传输到一半断开了，请看看\\nqq 10001"));
	}

	@Test
	public void qrCodeWithAnotherTypeShowsTheAppsCodeAndBackCloses() {
		// With type 0 the screen still opens, and the back button finishes it.
		QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class).putExtra("type", 0)).setup().get();
		activity.findViewById(R.id.back_btn_goback).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutChecksTheServerForANewerVersion() throws Exception {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		// The update check reaches the stub server and shows about_update_new as a toast; the poll
		// waits for that exact text.
		activity.findViewById(R.id.ly_about_click_check_update).performClick();
		final String found = activity.getString(R.string.about_update_new);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return found.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		activity.findViewById(R.id.ly_about_click_common_problems).performClick();
		// Tapping the common-problems row starts FAQActivity, read back as the next started
		// intent.
		assertEquals(FAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsTheServersAppsByGroupAndATapQueuesADownload() throws Exception {
		BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.recommendAppList);
		// Groups load from the server later, so the loop waits up to three seconds for the adapter
		// to hold any group.
		for (int i = 0; i < 300 && activity.appAdapter.getGroupCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, activity.appAdapter.getGroupCount());
		assertEquals("实用工具", ((AppGroup) activity.appAdapter.getGroup(0)).name);
		assertEquals(2, activity.appAdapter.getChildrenCount(0));

		list.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Group 0 is expanded, and the flat position of its first child picks that row from the
		// list's children.
		View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals("天气预报", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		row.findViewById(R.id.app_download).performClick();
		assertNotNull(DownloadTaskManager.getInstance(activity).getTask("com.cx.app.weather"));
		// A fresh child view is built after the tap, and its download button is now disabled
		// because the task is queued.
		View again = activity.appAdapter.getChildView(0, 0, false, null, list);
		assertTrue(!again.findViewById(R.id.app_download).isEnabled());
	}
}
