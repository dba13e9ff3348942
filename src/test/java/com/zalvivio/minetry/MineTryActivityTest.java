/*
 * Checks the applied-trials list. apply() looks up a user by name in ApiServer's users table and
 * adds an applies row for that user and trial, which is what makes the trial appear. Each test
 * uses an account from TestSupport.newUser, and the list shows nothing until apply runs for it.
 */
package com.zalvivio.minetry;

import static com.zalvivio.TestSupport.until;
import static com.zalvivio.trydatail.TryDatailTest.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trydatail.TryDatailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MineTryActivityTest {

	/** The user's application for the trial, added at the stand-in. */
	static ApiServer.Row apply(String name, int tryid) {
		// get() throws NoSuchElementException if no user has that name.
		ApiServer.Row me = ApiServer.table("users").stream().filter(r -> r.s("username").equals(name)).findFirst().get();
		ApiServer.Row apply = new ApiServer.Row();
		apply.put("tryid", tryid);
		// userid is copied from the users row, so the applies row points at the same account.
		apply.put("userid", me.get("userid"));
		apply.put("username", name);
		ApiServer.table("applies").add(apply);
		return apply;
	}

	@Test
	public void myAppliedTrialsOpenTheirDetail() {
		String name = TestSupport.newUser().s("username");
		Robolectric.buildActivity(MineTryActivity.class).setup().get();
		// With no applies row yet, opening the list only toasts.
		until("no trials", () -> "您还没有申请任何试用".equals(ShadowToast.getTextOfLatestToast()));

		apply(name, 2);
		final MineTryActivity mine = Robolectric.buildActivity(MineTryActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.mine_try_list_view);
		until("my trial", () -> rows(list) == 1 && TestSupport.text(mine).contains("温和洁面乳 100g"));
		// Position 1 holds the one trial, which rows(list) counted as 1. Its detail opens with
		// tryid 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		TryDatailActivity detail = TestSupport.next(mine, TryDatailActivity.class);
		assertEquals(2, detail.getIntent().getIntExtra("tryid", 0));
	}

	@Test
	public void aRefreshWithoutTrialsEmptiesTheList() {
		ApiServer.Row apply = apply(TestSupport.newUser().s("username"), 2);
		try {
			final MineTryActivity mine = Robolectric.buildActivity(MineTryActivity.class).setup().get();
			final ListView list = (ListView) mine.findViewById(R.id.mine_try_list_view);
			until("my trial", () -> rows(list) == 1);
			// The row is removed before the pull so the refresh finds no trials. The later remove
			// in finally then finds nothing, and it matters only if an earlier assertion failed.
			ApiServer.table("applies").remove(apply);
			TestSupport.pull(list);
			until("no trials", () -> rows(list) == 0 && !TestSupport.text(mine).contains("温和洁面乳 100g"));
		} finally {
			ApiServer.table("applies").remove(apply);
		}
	}
}
