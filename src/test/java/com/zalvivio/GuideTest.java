/*
 * Robolectric test of the guide pager. It swipes two pages forward, checking the current page
 * after each, then drags on the last page and expects MainActivity to be the next activity
 * started.
 */
package com.zalvivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zalvivio.activities.MainActivity;
import com.zalvivio.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void swipingPastTheLastPageOpensTheMainScreen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		for (int page = 1; page <= 2; page++) {
			// A 200 px leftward drag, from 300 to 100, is expected to advance exactly one page.
			swipe(pager, 300, 100);
			assertEquals(page, pager.getCurrentItem());
		}
		// The final drag covers only 20 px, from 300 to 280, yet the test expects it to start
		// MainActivity.
		swipe(pager, 300, 280);
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	private static void swipe(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, split the drag evenly: from 300 to 100 the x values run 280,
			// 260 and so on down to 100.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, 200, 0));
		// Idling the main looper for two seconds runs the queued scroll and settle callbacks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two frames let the pager finish settling, as the screen's own frames would.
		View root = view.getRootView();
		// The canvas matches the root's size, so drawing covers the whole view tree.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(canvas);
		root.draw(canvas);
	}
}
