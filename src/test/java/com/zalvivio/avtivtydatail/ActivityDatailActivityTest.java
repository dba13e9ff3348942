/*
 * Drives the activity detail screen under Robolectric, passing the event id as the "eventId"
 * extra. The tests check the rendered text, which panel a running or an ended event shows, and
 * where each button leads. open builds, starts and resumes the screen, and it returns only once
 * the detail layout is shown, so tests that use it read loaded data. Tests that add ApiServer rows
 * or change the static Util.currentPage restore them in finally blocks, because that state
 * outlives a single test.
 */
package com.zalvivio.avtivtydatail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.activity.ActivityWinningActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityDatailActivityTest {

	@Before
	public void setUp() {
		TestSupport.api();
	}

	/**
	 * The wait keys on linearLayout_activity_datatil being shown, which only happens once the
	 * detail request has come back. The failing-id test below builds its screen directly and
	 * watches the progress dialog instead.
	 */
	static ActivityDatailActivity open(int eventId) {
		ActivityDatailActivity a = Robolectric.buildActivity(ActivityDatailActivity.class,
				new Intent().putExtra("eventId", eventId)).setup().get();
		TestSupport.until("detail", () -> a.findViewById(R.id.linearLayout_activity_datatil).isShown());
		return a;
	}

	@Test
	public void runningActivityShowsItsDetailAndTheJoinArea() {
		ActivityDatailActivity a = open(1);
		String text = TestSupport.text(a);
		assertTrue(text, text.contains("晒出你的护肤心得"));
		assertTrue(text, text.contains("活动内容：分享你的护肤小窍门"));
		assertTrue(text, text.contains("01月01日-12月31日"));
		assertTrue(text, text.contains("发表心得并上传照片"));
		assertTrue(text, text.contains("奖励标准：每位参与者可获得5 M币"));
		// A running event offers the join button and sets the winners entry to GONE, not merely
		// INVISIBLE.
		assertTrue(a.findViewById(R.id.bt_want_join).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_wining).getVisibility());
	}

	@Test
	public void endedActivityShowsTheWinnersEvenAfterAnotherListPaged() {
		ActivityDatailActivity a = open(2);
		// For event 2, linearLayout_gone is hidden and the winners entry is the thing clicked
		// below.
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_gone).getVisibility());
		// Util.currentPage is static and shared. Setting it to 3 mimics another list having paged
		// forward, and the winners screen must still show its list. The finally block puts the old
		// value back so later tests see it unchanged.
		int page = Util.currentPage;
		Util.currentPage = 3;
		try {
			a.findViewById(R.id.linearLayout_wining).performClick();
			ActivityWinningActivity w = TestSupport.next(a, ActivityWinningActivity.class);
			TestSupport.until("winners", () -> TestSupport.text(w).contains("一等奖：xiaoyu"));
			assertTrue(TestSupport.text(w).contains("获奖名单"));
		} finally {
			Util.currentPage = page;
		}
	}

	@Test
	public void winnersNotYetPublishedShowAToast() {
		// Adds an extra event 77 to the events table. It is removed in finally so other tests see
		// the table as before.
		standin.ApiServer.Row e = new standin.ApiServer.Row();
		e.putAll(new HashMap<String, Object>() {{
			put("eventid", 77); put("eventtitle", "已结束的活动"); put("starttime", "2024-01-01"); put("endtime", "2024-01-31");
			put("eventtext", "旧活动内容"); put("eventmethod", "回复"); put("eventrule", "无奖励规则"); put("eventimg", "");
		}});
		standin.ApiServer.table("events").add(e);
		try {
			ActivityDatailActivity a = open(77);
			a.findViewById(R.id.linearLayout_wining).performClick();
			assertEquals("获奖名单尚未公布", ShadowToast.getTextOfLatestToast());
			// No intent was queued, so the click only toasted and started no winners screen.
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		} finally {
			standin.ApiServer.table("events").remove(e);
		}
	}

	@Test
	public void sharingAnActivityWhoseDetailFailedDoesNotCrash() {
		// Built without open, because id 999 never makes the detail layout show. The progress
		// dialog is captured right after setup, while it is the latest dialog, and its hiding
		// marks the refused request.
		ActivityDatailActivity a = Robolectric.buildActivity(ActivityDatailActivity.class,
				new Intent().putExtra("eventId", 999)).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		TestSupport.until("detail refused", () -> !progress.isShowing());
		// Sharing after the failed load must neither crash nor finish the activity. The same
		// dialog reference is checked again after the share click.
		a.findViewById(R.id.iv_right).performClick();
		TestSupport.until("share template", () -> !progress.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void tappingTheImageShowsTheActivitysPictures() {
		ActivityDatailActivity a = open(1);
		a.findViewById(R.id.datail_img).performClick();
		// peekNextStartedActivity leaves the intent queued, so TestSupport.next on the following
		// line can still take it.
		TestSupport.until("pictures", () -> shadowOf(a).peekNextStartedActivity() != null);
		MoreImageActivity m = TestSupport.next(a, MoreImageActivity.class);
		// Event 1 carries two pictures, so the viewer's pager adapter reports 2 pages.
		assertEquals(2, ((ViewPager) m.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertTrue(TestSupport.text(m).contains("更多图片"));
	}

	@Test
	public void activityWithoutPicturesSaysSo() {
		ActivityDatailActivity a = open(2);
		// Event 2 has no pictures, so tapping its image only toasts and opens no viewer.
		a.findViewById(R.id.datail_img).performClick();
		TestSupport.until("toast", () -> "暂无更多图片".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void joiningLoggedOutOpensLogin() {
		ActivityDatailActivity a = open(1);
		a.findViewById(R.id.bt_want_join).performClick();
		// No login happened in this test, so the join button starts LoginActivity for a result.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void joiningWithAnIncompleteProfileOpensTheProfile() {
		TestSupport.login("xiaoyu", "123456");
		// Blanking the stored mobile makes the profile count as incomplete, even though the login
		// succeeded.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("mobile", "").commit();
		ActivityDatailActivity a = open(1);
		a.findViewById(R.id.bt_want_join).performClick();
		assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalSetActivity.class.getName(), i.getComponent().getClassName());
		// The intent carries the join flag plus the event id and title taken from the loaded
		// detail.
		assertEquals("wantjoin", i.getStringExtra("ApplyFlag"));
		assertEquals(1, i.getIntExtra("eventid", 0));
		assertEquals("晒出你的护肤心得", i.getStringExtra("eventtitle"));
	}
}
