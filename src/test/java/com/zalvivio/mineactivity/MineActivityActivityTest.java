/*
 * Checks the joined-activities list. Each test logs in, and joined() adds a replies row linking
 * that user to event 2, which is what puts the event in the list. Rows are removed again, either
 * in finally or before a refresh, so the listed events and the empty-list toast depend only on
 * rows a test adds.
 */
package com.zalvivio.mineactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineActivityActivityTest {

	@Before
	public void setUp() {
		TestSupport.login("xiaoyu", "123456");
	}

	/** A reply of xiaoyu's (user 2) to activity 2, as joining it leaves. */
	private static ApiServer.Row joined(int id) {
		ApiServer.Row r = new ApiServer.Row();
		r.put("id", id);
		r.put("eventid", 2);
		r.put("userid", 2);
		ApiServer.table("replies").add(r);
		return r;
	}

	@Test
	public void listsTheJoinedActivitiesAndOpensOne() {
		ApiServer.Row r = joined(9002);
		try {
			MineActivityActivity m = Robolectric.buildActivity(MineActivityActivity.class).setup().get();
			ListView list = (ListView) m.findViewById(R.id.mine_activity_list_view);
			TestSupport.until("list", () -> list.getCount() == 3);
			// Idling the main looper lays out the rows, so getChildAt returns views.
			shadowOf(Looper.getMainLooper()).idle();
			String text = TestSupport.text(m);
			// Only event 2 appears. Event 1 is absent because no reply links the user to it.
			assertTrue(text, text.contains("我的活动") && text.contains("夏日防晒大作战") && !text.contains("晒出你的护肤心得"));
			// The item at position 1 is the joined event, and it opens the detail with eventId 2.
			list.performItemClick(list.getChildAt(1), 1, 0);
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(ActivityDatailActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(2, i.getIntExtra("eventId", 0));
		} finally {
			ApiServer.table("replies").remove(r);
		}
	}

	@Test
	public void aRefreshThatFindsNoActivityEmptiesTheList() {
		ApiServer.Row r = joined(9003);
		MineActivityActivity m = Robolectric.buildActivity(MineActivityActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.mine_activity_list_view);
		try {
			TestSupport.until("list", () -> list.getCount() == 3);
		} finally {
			// The reply is removed before the pull, so the refresh below finds no joined event.
			ApiServer.table("replies").remove(r);
		}
		// The refresh returns nothing. The toast shows, and the row listed earlier is cleared
		// rather than kept.
		TestSupport.pull(list);
		TestSupport.until("refreshed", () -> "您还没有参加任何活动".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.until("the row gone", () -> !TestSupport.text(m).contains("夏日防晒大作战"));
	}

	@Test
	public void noJoinedActivitySaysSo() {
		Robolectric.buildActivity(MineActivityActivity.class).setup();
		TestSupport.until("toast", () -> "您还没有参加任何活动".equals(ShadowToast.getTextOfLatestToast()));
	}
}
