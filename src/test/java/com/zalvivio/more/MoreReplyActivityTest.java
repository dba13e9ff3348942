/*
 * Checks the reply list of one event. replies() rebuilds an event's rows in ApiServer's replies
 * table, open() starts MoreReplyActivity with that event's id and title, and rows() counts list
 * items net of header and footer views. Tests cover a first page of ten rows, loading more from
 * the footer, pull-to-refresh returning to one page, opening pictures, deleting by long press, an
 * event with no replies, and the title bar's join button. Each test uses its own event id, so
 * their rows do not mix in the shared table.
 */
package com.zalvivio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.trys.MoreImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreReplyActivityTest {

	static final String IMG = "http://img.tryapp.example/reply/";

	@Before
	public void setUp() {
		TestSupport.api();
	}

	/** Gives the event n replies at the stand-in (newest last, listed first); the newest has two pictures. */
	static void replies(int eventid, int n) {
		List<ApiServer.Row> t = ApiServer.table("replies");
		// Drops the event's earlier rows first, so calling again with a larger n resets the list
		// rather than appending to it.
		t.removeIf(r -> r.i("eventid") == eventid);
		for (int i = 1; i <= n; i++) {
			ApiServer.Row r = new ApiServer.Row();
			// ids are eventid*100+i. For example, event 68's reply 2 is 6802, the id the delete
			// test checks for.
			r.put("id", eventid * 100 + i);
			r.put("eventid", eventid);
			r.put("username", "xiaoyu");
			r.put("eventreply", "回复" + eventid + "-" + i);
			// i%9+1 keeps the day a single digit: i=9 gives 1 and i=11 gives 3.
			r.put("replytime", "2024-06-0" + (i % 9 + 1));
			// The newest reply (i==n) gets two pictures and the one before it gets one. With n=1
			// only the two-picture case applies, and with n=0 no row is added.
			r.put("imagestrs", i == n ? IMG + "a.png," + IMG + "b.png" : i == n - 1 ? IMG + "c.png" : "");
			t.add(r);
		}
	}

	static MoreReplyActivity open(int eventid) {
		MoreReplyActivity m = Robolectric.buildActivity(MoreReplyActivity.class,
				new Intent().putExtra("eventid", eventid).putExtra("eventtitle", "活动" + eventid)).setup().get();
		return m;
	}

	static int rows(MoreReplyActivity m) {
		ListView l = (ListView) m.findViewById(R.id.event_more_listview);
		// getCount includes header and footer views, so subtracting them leaves only reply rows.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void listsRepliesAndRefreshesAndLoadsMore() {
		replies(66, 11);
		MoreReplyActivity m = open(66);
		// 11 replies fill a first page of 10, and the footer click loads the 11th.
		TestSupport.until("first page", () -> rows(m) == 10);
		String text = TestSupport.text(m);
		assertTrue(text, text.contains("更多回复") && text.contains("回复66-11") && text.contains("活动66"));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.title_right).getVisibility());
		AbPullListView list = (AbPullListView) m.findViewById(R.id.event_more_listview);
		list.getFooterView().performClick();
		TestSupport.until("second page", () -> rows(m) == 11);

		// Adds a 12th reply, then pulls. The refreshed list shows it and goes back to a single
		// page of 10.
		replies(66, 12);
		TestSupport.pull(list);
		TestSupport.until("refreshed", () -> TestSupport.text(m).contains("回复66-12"));
		assertEquals(10, rows(m));
	}

	@Test
	public void tappingAPictureOpensTheViewerAtIt() {
		replies(67, 2);
		MoreReplyActivity m = open(67);
		TestSupport.until("rows", () -> rows(m) == 2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) m.findViewById(R.id.event_more_listview);
		// Child 0 is the header, so child 1 is the first listed row: the newest reply, which has
		// two pictures.
		GridView gv = (GridView) list.getChildAt(1).findViewById(R.id.gv);
		assertTrue(gv.isShown());
		// Tapping the second picture opens the viewer at index 1 of 2.
		gv.performItemClick(gv.getChildAt(1), 1, 0);
		MoreImageActivity v = TestSupport.next(m, MoreImageActivity.class);
		assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(2, ((ViewPager) v.findViewById(R.id.viewpager)).getAdapter().getCount());

		// Child 2 is the second reply, whose one picture sits in more_item_image1 and is passed as
		// splits[0].
		list.getChildAt(2).findViewById(R.id.more_item_image1).performClick();
		Intent one = shadowOf(m).getNextStartedActivity();
		assertEquals(IMG + "c.png", one.getStringArrayExtra("splits")[0]);
	}

	/** Long-presses the first reply and taps delete in the popup that opens. */
	static void deleteFirstRow(MoreReplyActivity m) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = ((ListView) m.findViewById(R.id.event_more_listview)).getChildAt(1);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, 20 pixels inside the row. Time then advances one second with
		// no ACTION_UP, so the press is held long enough to count as a long press and open the
		// popup.
		m.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		popup.getContentView().findViewById(R.id.delete_msg).performClick();
	}

	@Test
	public void longPressOnAReplyDeletesIt() {
		replies(68, 2);
		MoreReplyActivity m = open(68);
		TestSupport.until("rows", () -> rows(m) == 2);
		deleteFirstRow(m);
		TestSupport.until("deleted", () -> rows(m) == 1);
		// The first row is the newest reply, id 6802, which must be gone from the table.
		assertTrue(ApiServer.table("replies").stream().noneMatch(r -> r.i("id") == 6802));
		assertTrue(!TestSupport.text(m).contains("回复68-2"));
	}

	@Test
	public void deletingTheLastReplyEmptiesTheList() {
		replies(70, 1);
		MoreReplyActivity m = open(70);
		TestSupport.until("row", () -> rows(m) == 1);
		deleteFirstRow(m);
		TestSupport.until("deleted", () -> rows(m) == 0);
		assertTrue(!TestSupport.text(m).contains("回复70-1"));
	}

	@Test
	public void aRowShowsNoAvatarForAReplyWithoutOne() {
		replies(71, 2);
		// Only reply 7102, the newest and listed first, gets an avatar. Once it is deleted, the
		// remaining row at child 1 must show no image, so a reused row view must not keep the old
		// one.
		ApiServer.table("replies").stream().filter(r -> r.i("id") == 7102).forEach(r -> r.put("touxiang", IMG + "a.png"));
		MoreReplyActivity m = open(71);
		ListView list = (ListView) m.findViewById(R.id.event_more_listview);
		TestSupport.until("avatar", () -> rows(m) == 2 && ((ImageView) list.getChildAt(1).findViewById(R.id.reply_img)).getDrawable() != null);
		deleteFirstRow(m);
		TestSupport.until("deleted", () -> rows(m) == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.reply_img)).getDrawable());
	}

	@Test
	public void eventWithoutRepliesSaysSo() {
		// With n=0 this only clears the event's rows.
		replies(69, 0);
		open(69);
		TestSupport.until("toast", () -> "暂无回复".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void titleBarJoinChecksLoginAndProfile() {
		((AppContext) RuntimeEnvironment.getApplication()).setJoin(true);
		MoreReplyActivity m = open(1);
		View join = m.findViewById(R.id.title_right);
		assertTrue(join.isShown());
		join.performClick();
		// Logged out, the click starts LoginActivity for a result.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());

		TestSupport.login("demo", "123456");
		join.performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(JoininActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("eventid", 0));
		assertEquals("活动1", i.getStringExtra("eventtitle"));
		// With a complete profile, the click opens JoininActivity and this screen finishes.
		assertTrue(m.isFinishing());

		// Blanking the stored address makes the profile incomplete for the next click.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("address", "").commit();
		join.performClick();
		assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(PersonalSetActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("moreply", i.getStringExtra("ApplyFlag"));
		assertEquals("活动1", i.getStringExtra("eventtitle"));
	}
}
