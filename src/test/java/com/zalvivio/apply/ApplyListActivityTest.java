package com.zalvivio.apply;

import static com.zalvivio.TestSupport.until;
import static com.zalvivio.trydatail.TryDatailTest.rows;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trydatail.TryDatailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyListActivityTest {

	static ApiServer.Row applicant(String name) {
		ApiServer.Row r = new ApiServer.Row();
		r.put("tryid", 1);
		// The shared userid marks the test's rows for removal at the end.
		r.put("userid", 9000);
		r.put("username", name);
		r.put("content", name + "的申请理由");
		r.put("applytime", "2025-01-01 10:00:00");
		return r;
	}

	@Test
	public void applicantsLoadMoreAndRefresh() {
		TestSupport.api();
		List<ApiServer.Row> applies = ApiServer.table("applies");
		for (int i = 0; i < 12; i++) {
			applies.add(applicant("p" + i));
		}
		try {
			// Counts applicants of trial 1 already in the table plus the 12 added, so page two's
			// expected size holds whatever the table held before.
			final int all = (int) applies.stream().filter(r -> r.i("tryid") == 1).count();
			TryDatailActivity detail = TryDatailTest.open(1);
			detail.findViewById(R.id.apply_list).performClick();
			final ApplyListActivity list = TestSupport.next(detail, ApplyListActivity.class);
			final AbPullListView view = (AbPullListView) list.findViewById(R.id.list_view);
			// Pages hold 10 rows; p11, the last applicant added, must be on the first page.
			until("the first page", () -> rows(view) == 10 && TestSupport.text(list).contains("p11的申请理由"));
			view.getFooterView().performClick();
			// Two pages hold at most 20, so with all = 14 this waits for 14 rows.
			until("the second page", () -> rows(view) == Math.min(all, 20));
			applies.add(applicant("pnew"));
			TestSupport.pull(view);
			// A refresh drops back to one page of 10 and must include the applicant added after
			// the first load.
			until("the refreshed list", () -> rows(view) == 10 && TestSupport.text(list).contains("pnew的申请理由"));
		} finally {
			applies.removeIf(r -> r.i("userid") == 9000);
		}
	}
}
