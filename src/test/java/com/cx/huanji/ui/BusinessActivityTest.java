package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.base.download.DownloadTaskManager;
import com.cx.huanji.R;
import com.cx.huanji.model.AppGroup;
import com.cx.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {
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

	@Test
	public void listsTheServersAppsByGroupAndATapQueuesADownload() throws Exception {
		BusinessActivity activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.recommendAppList);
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
		View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		assertEquals("天气预报", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		row.findViewById(R.id.app_download).performClick();
		assertNotNull(DownloadTaskManager.getInstance(activity).getTask("com.cx.app.weather"));
		View again = activity.appAdapter.getChildView(0, 0, false, null, list);
		assertTrue(!again.findViewById(R.id.app_download).isEnabled());
	}
}
