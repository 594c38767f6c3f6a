/*
 * Puts one download task into the process-wide DownloadTaskManager and opens the download list
 * screen. The test checks that the task's row shows its name and a waiting state, then deletes it
 * from the row. The task's address is a loopback URL, and its files go to a temporary folder.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsQueuedTaskAndDeletesIt() throws Exception {
		GameItem game = new GameItem();
		game.packageName = "com.example.queued";
		game.name = "排队的游戏";
		game.downloadUrl = "http://127.0.0.1:1/none.apk";
		DownloadTaskManager manager = DownloadTaskManager.getInstance(null);
		// The queue is one per process: drop what other tests left in it.
		for (DownloadTask task : manager.getTasks())
			manager.deleteTask(task.item.packageName);
		// The task downloads into the temporary folder, which the rule removes after the test.
		manager.addTask(new DownloadTask(game, folder.getRoot().getPath()), false);

		DownloadTaskActivity activity = Robolectric.setupActivity(DownloadTaskActivity.class);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.dataList);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Laying the list out creates its row views; before that, getChildAt returns null. The
		// task's row is child 1.
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(1);
		assertEquals("排队的游戏", ((TextView) row.findViewById(R.id.task_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.task_state)).getText().toString().startsWith("等待中"));

		// Deleting from the row removes the task from the manager. With the list now empty, the
		// empty view is shown.
		row.findViewById(R.id.task_delete).performClick();
		assertNull(manager.getTask("com.example.queued"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyDataView).getVisibility());
	}
}
