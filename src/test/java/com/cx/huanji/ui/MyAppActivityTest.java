/*
 * Robolectric tests of the app screen. The first test writes an APK file into the Download folder
 * of the app's storage root, waits for the install tab's background scan to list it, and checks
 * that tapping the row starts the system package installer on that file. The second test taps a
 * tab before the lists have been handed to the main thread, then checks which fragment is shown
 * and which is hidden.
 */
package com.cx.huanji.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.base.util.PathUtils;
import com.cx.huanji.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyAppActivityTest {
	private final File folder = new File(PathUtils.getRootPath(RuntimeEnvironment.getApplication()) + "/Download");

	/** The storage root is one per process and the list reads all of it: start it empty, leave it so. */
	@Before
	@After
	public void clear() {
		InboxActivityTest.clear(folder.getParentFile());
	}

	@Test
	public void installTabListsAnApkThatIsNotInstalledAndTapOpensTheInstaller() throws Exception {
		InboxActivityTest.write(new File(folder, "game.apk"), 4096);
		MyAppActivity activity = Robolectric.setupActivity(MyAppActivity.class);
		// Fragment index 1 holds the install tab's list. Its view exists because setupActivity has
		// already taken the activity to resumed.
		View install = activity.getSupportFragmentManager().getFragments().get(1).getView();
		ListView list = (ListView) install.findViewById(R.id.app_list);
		// Polls for up to 10 s. Each round sleeps 20 ms so the background scan can move on, then
		// idles the main looper so the results it posted reach the adapter.
		for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 1
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		// Laying the list out makes it create its row views; until then getChildAt(0) has no row
		// to read.
		list.layout(0, 0, 480, 800);
		assertEquals("game.apk", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
		// The install subscript shows once one APK that isn't installed is listed.
		assertEquals(View.VISIBLE, activity.mInstallSubscript.getVisibility());

		// Tapping row 0 must start ACTION_VIEW with the APK MIME type, on a URI whose path ends
		// with the file written above.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("/Download/game.apk"));
	}

	/** The manage tab tapped while its list still loads is shown. */
	@Test
	public void tabTappedBeforeItsListLoadsIsShown() {
		// resumed, the lists' loads not yet handed to the main thread
		MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).create().start().postCreate(null).resume().get();
		// The click lands right after resume, before any idle, so the loads are still queued; the
		// idle below runs both the loads and the tab switch.
		activity.mTabs[1].performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mTabs[1].isSelected());
		// After the tap, tab 1 is selected, fragment 1 is hidden and fragment 0 is showing.
		assertTrue(activity.getSupportFragmentManager().getFragments().get(1).isHidden());
		assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
	}
}
