package com.zalvivio.trydatail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TryDatailTest {

	/** A new user at the stand-in (a copy of demo, profile complete unless told), logged in. */
	public static String user(boolean complete) {
		TestSupport.api();
		List<ApiServer.Row> users = ApiServer.table("users");
		ApiServer.Row u = new ApiServer.Row();
		u.putAll(users.get(0));
		String name = "u" + (users.size() + 100);
		u.put("userid", users.size() + 1000);
		u.put("username", name);
		if (!complete) {
			u.put("address", "");
		}
		users.add(u);
		TestSupport.login(name, "123456");
		return name;
	}

	/** Opens a trial's detail as the trials tab does, waiting for it to load. */
	public static TryDatailActivity open(int tryid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryDatailActivity.class).putExtra("tryid", tryid);
		final TryDatailActivity detail = Robolectric.buildActivity(TryDatailActivity.class, intent).setup().get();
		TestSupport.until("the detail", () -> detail.findViewById(R.id.linearLayout_try_datatil).isShown());
		return detail;
	}

	static String button(TryDatailActivity detail) {
		Button apply = (Button) detail.findViewById(R.id.bt_apply);
		return apply.isShown() ? apply.getText().toString() : "";
	}

	@Before
	public void setUp() {
		TestSupport.api();
	}

	@Test
	public void detailShowsTheTrialAndItsButton() {
		final TryDatailActivity open = open(1);
		String text = TestSupport.text(open);
		for (String s : new String[] {"保湿精华水 150ml", "兑换条件：50 M币", "招募名额：20 份", "申请标准：干性、混合肌肤",
				"申请时间：2024-01-01至2030-12-31", "深层补水，清爽不黏腻。", "申请名单"}) {
			assertTrue(s, text.contains(s));
		}
		assertEquals("申请", button(open));
		assertEquals(View.GONE, open.findViewById(R.id.tv_try_report).getVisibility());
		TestSupport.until("the image", () -> ((ImageView) open.findViewById(R.id.try_img)).getDrawable() != null);

		user(true);
		TryDatailActivity ended = open(3);
		assertEquals("提交报告", button(ended));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_try_report).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_wining).getVisibility());
	}
}
