package com.zalvivio.wining;

import static com.zalvivio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trydatail.TryDatailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		detail.findViewById(R.id.tv_wining).performClick();
		final TryWiningActivity winners = TestSupport.next(detail, TryWiningActivity.class);
		until("the winners", () -> TestSupport.text(winners).contains("demo\nxiaoyu\n"));
		((AbPullListView) winners.findViewById(R.id.wining_list)).getFooterView().performClick();
		until("the end of the list", () -> "没有数据加载，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

		List<ApiServer.Row> awards = ApiServer.table("tryawards");
		List<ApiServer.Row> saved = new ArrayList<>(awards);
		awards.clear();
		try {
			detail = TryDatailTest.open(3);
			detail.findViewById(R.id.tv_wining).performClick();
			assertEquals("获奖名单尚未公布", ShadowToast.getTextOfLatestToast());
			assertNull(TryDatailTest.started());
		} finally {
			awards.addAll(saved);
		}
	}
}
