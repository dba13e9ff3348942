/*
 * Tests the winners list of trial 3. With the seeded tryawards rows, the detail screen opens the
 * list, and paging past it gives a no-more-data toast. With the table emptied, the detail screen
 * only shows a "not yet published" toast, and a pull refresh of an already open list drops its
 * rows. Each test copies the shared tryawards table before clearing it and puts the rows back in
 * finally.
 */
package com.zalvivio.wining;

import static com.zalvivio.TestSupport.until;
import static com.zalvivio.trydatail.TryDatailTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trydatail.TryDatailTest;
import com.zalvivio.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TryWiningActivityTest {

	@Test
	public void winnersShowOncePublished() {
		TestSupport.api();
		TryDatailActivity detail = TryDatailTest.open(3);
		// The winners link on the detail screen starts TryWiningActivity when trial 3 has awards.
		detail.findViewById(R.id.tv_wining).performClick();
		final TryWiningActivity winners = TestSupport.next(detail, TryWiningActivity.class);
		until("the winners", () -> TestSupport.text(winners).contains("demo\nxiaoyu\n"));
		((AbPullListView) winners.findViewById(R.id.wining_list)).getFooterView().performClick();
		// The footer asks for the next page, which is empty, so the list shows the no-more-data
		// toast.
		until("the end of the list", () -> "没有数据加载，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

		List<ApiServer.Row> awards = ApiServer.table("tryawards");
		// The rows are copied before the clear so that finally can put the seeded awards back in
		// the same order.
		List<ApiServer.Row> saved = new ArrayList<>(awards);
		awards.clear();
		try {
			// The detail screen is opened again so that it loads trial 3 with no awards, which
			// counts as not published.
			detail = TryDatailTest.open(3);
			detail.findViewById(R.id.tv_wining).performClick();
			assertEquals("获奖名单尚未公布", ShadowToast.getTextOfLatestToast());
			// Nothing is started, which is checked through TryDatailTest.started().
			assertNull(TryDatailTest.started());
		} finally {
			awards.addAll(saved);
		}
	}

	@Test
	public void aRefreshWithoutWinnersEmptiesTheList() {
		TestSupport.api();
		// Opens the list directly with Util.tryAward as "award" and trial 3, without going through
		// the detail screen's published check.
		Intent intent = new Intent().setClassName("com.zalvivio", TryWiningActivity.class.getName()).putExtra("award", Util.tryAward)
				.putExtra("tryid", 3);
		final TryWiningActivity winners = Robolectric.buildActivity(TryWiningActivity.class, intent).setup().get();
		final AbPullListView list = (AbPullListView) winners.findViewById(R.id.wining_list);
		until("the winners", () -> TestSupport.text(winners).contains("demo\nxiaoyu\n"));
		List<ApiServer.Row> awards = ApiServer.table("tryawards");
		List<ApiServer.Row> saved = new ArrayList<>(awards);
		awards.clear();
		try {
			TestSupport.pull(list);
			// After a refresh that finds no winners, the list must drop the old rows instead of
			// keeping the previous page.
			until("no winners", () -> rows(list) == 0 && !TestSupport.text(winners).contains("demo"));
		} finally {
			awards.addAll(saved);
		}
	}
}
