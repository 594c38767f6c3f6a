/*
 * Exercises JSlidingDrawer and ViewPagerDotIndicator with synthetic touch events inside a plain
 * Activity. The drawer tests put a 200 px handle child and a 600 px content child in an 800 px
 * drawer and open it. One test checks that a tap on the handle reaches closeDrawerOnBack, and that
 * a drag down the handle scrolls the drawer, reports a fractional offset and then closes it. The
 * other checks that a drag starting on scrollable content leaves the drawer open at scroll 0. The
 * dots test checks that the indicator tracks the pager and that a tap on it turns the page.
 */
package com.cx.huanji.data.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TidyViewsTest {
	/**
	 * JUnit creates a new test instance per test, so each test gets its own set-up activity to
	 * host views.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void drawerFollowsADragOnItsHandleAndReportsATap() {
		// -1 marks that no offset has been reported yet; the arrays let the anonymous listener
		// write values back.
		final float[] offset = { -1 };
		final int[] taps = { 0 };
		JSlidingDrawer drawer = new JSlidingDrawer(activity);
		drawer.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 200));
		drawer.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 600));
		drawer.setOnScrollListener(new ScrollListener() {
			@Override
			public void onSlideOffset(float f) {
				offset[0] = f;
			}

			@Override
			public boolean closeDrawerOnBack() {
				// Each call is counted as one handle tap.
				taps[0]++;
				return true;
			}
		});
		activity.setContentView(drawer, new ViewGroup.LayoutParams(-1, 800));
		// Idling runs the first layout pass so the children have their sizes before open is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		drawer.open();
		// One second of looper time lets the opening scroll finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened());

		// Handle rows are y 0..200 while open: a tap there goes to the listener.
		touch(drawer, MotionEvent.ACTION_DOWN, 100, 0);
		touch(drawer, MotionEvent.ACTION_UP, 100, 10);
		assertEquals(1, taps[0]);

		// A slow drag down the handle moves the drawer towards closed and reports how far.
		touch(drawer, MotionEvent.ACTION_DOWN, 100, 0);
		// The move is 600 px below the down and arrives 500 ms later; while pulled down, the
		// drawer's scroll goes negative.
		touch(drawer, MotionEvent.ACTION_MOVE, 700, 500);
		assertTrue(drawer.getScrollY() < 0);
		// A partial drag must give an offset strictly between 0 and 1.
		assertTrue(offset[0] > 0 && offset[0] < 1);
		touch(drawer, MotionEvent.ACTION_UP, 700, 600);
		// Releasing and advancing one second lets the drawer settle in the closed state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isOpened());
	}

	@Test
	public void aDragOnContentThatScrollsBothWaysLeavesTheDrawerOpen() {
		JSlidingDrawer drawer = new JSlidingDrawer(activity);
		drawer.addView(new TextView(activity), new LinearLayout.LayoutParams(-1, 200));
		// A ScrollView holding 2000 px of rows in a 600 px slot can scroll in both directions once
		// it sits partway down.
		ScrollView content = new ScrollView(activity);
		View rows = new View(activity);
		rows.setMinimumHeight(2000);
		content.addView(rows);
		drawer.addView(content, new LinearLayout.LayoutParams(-1, 600));
		activity.setContentView(drawer, new ViewGroup.LayoutParams(-1, 800));
		shadowOf(Looper.getMainLooper()).idle();
		drawer.open();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Scrolled to 500 so the content can still move either way when the gesture starts.
		content.scrollTo(0, 500);

		System.out.println("DBG " + drawer.getScrollY() + " " + content.getScrollY() + " " + content.canScrollVertically(1) + content.canScrollVertically(-1) + " h=" + content.getHeight());
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// The down lands at y 400, inside the content area below the 200 px handle.
		touch(drawer, MotionEvent.ACTION_DOWN, 400, 0);
		// The list reaches its end during the gesture: the drawer now looks at the moves.
		content.scrollTo(0, 1400);
		// The finger moves up 100 px, 100 ms after the down.
		touch(drawer, MotionEvent.ACTION_MOVE, 300, 100);
		touch(drawer, MotionEvent.ACTION_UP, 300, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened());
		// A scroll of 0 is the fully open position.
		assertEquals(0, drawer.getScrollY());
	}

	@Test
	public void dotsFollowThePagerAndATapTurnsThePage() {
		// A three-page pager whose pages are plain TextViews added to and removed from the
		// container.
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = new TextView(activity);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		ViewPagerDotIndicator dots = new ViewPagerDotIndicator(activity);
		// The test then expects currentPosition to follow setCurrentItem on the pager.
		dots.setViewPager(pager);
		LinearLayout root = new LinearLayout(activity);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 400));
		root.addView(dots, new LinearLayout.LayoutParams(300, 40));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();

		pager.setCurrentItem(2);
		// currentPosition must update on setCurrentItem without any looper idling.
		assertEquals(2, dots.currentPosition);
		// A tap at x 20, y 10 on the indicator must move the pager from page 2 back to page 1.
		touch(dots, MotionEvent.ACTION_DOWN, 10, 0);
		touch(dots, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, dots.currentPosition);
	}

	/**
	 * Sends one event at x 20 and the given y, with its event time set after milliseconds past its
	 * down time. A ViewGroup gets dispatchTouchEvent so its interception logic runs; any other
	 * view gets onTouchEvent directly. The event is recycled once delivered.
	 */
	private static void touch(View view, int action, float y, long after) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now + after, action, 20, y, 0);
		if (view instanceof ViewGroup)
			view.dispatchTouchEvent(event);
		else
			view.onTouchEvent(event);
		event.recycle();
	}
}
