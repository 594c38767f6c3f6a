/*
 * Installs ten packages, each with a 1024-byte APK, and opens ChAppDataActivity with fm_flag 2 and
 * an empty selection. It then drives a slow upward drag by hand on the
 * ChAppDataExpandableListView, starting low among the rows and lifting in the band where the
 * pinned group header is drawn. The test checks that the list itself received the whole gesture:
 * it scrolled so position 1 is first visible, and its scroll state returned to idle after the
 * lift.
 */
package com.cx.huanji.ui;

import static com.cx.huanji.ui.ChooseMusicActivityTest.phoneFile;
import static com.cx.huanji.ui.ChooseMusicActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.cx.huanji.R;
import com.cx.huanji.ui.widget.ChAppDataExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The app-data page: its settings and installed apps under a group header pinned at the list's top. */
@RunWith(RobolectricTestRunner.class)
public class ChAppDataActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aDragFromTheRowsThatEndsUnderThePinnedHeaderReachesTheList() throws Exception {
		for (int i = 0; i < 10; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example.app" + i;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			// sourceDir must point to a real file, so each APK is written under the storage root.
			info.applicationInfo.sourceDir = phoneFile("/apps/app" + i + ".apk", 1024).getPath();
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		Intent intent = new Intent(app, ChAppDataActivity.class).putExtra("fm_flag", 2)
				.putStringArrayListExtra("selected_key_strs", new ArrayList<String>());
		// visible() lays the activity out, giving the list a height and child rows to touch.
		ChAppDataActivity activity = Robolectric.buildActivity(ChAppDataActivity.class, intent).setup().visible().get();
		ChAppDataExpandableListView list = (ChAppDataExpandableListView) activity.findViewById(R.id.elv);
		// More than two children on screen ensures there is enough content to scroll.
		waitFor(() -> activity.adapter != null && list.getChildCount() > 2);
		// A one-element array lets the anonymous listener record the state. The value -1 means no
		// scroll-state callback has arrived yet.
		final int[] state = {-1};
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state[0] = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});

		// The finger goes down on a row well below the header, drags slowly up and lifts inside the header's band.
		long down = SystemClock.uptimeMillis();
		// Starts 20 px above the list's bottom edge.
		int y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Each move goes 15 px up and 100 ms later, clamped at 10. For example, a 500 px list
		// gives 480, then 465, 450 and so on down to 10, ending the loop after 32 moves.
		for (int t = 1; y > 10; t++) {
			y = Math.max(10, y - 15);
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The lift comes at the last move's y and 10 s after the down, so it adds no further
		// movement.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10000, MotionEvent.ACTION_UP, 100, 10, 0));
		// Five seconds of main-looper time let any scroll settle and the idle state be reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// The list saw every move, so the settings went off the top with the finger, and it saw the lift, so its
		// touch scroll is over.
		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, state[0]);
	}
}
