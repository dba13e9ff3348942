/*
 * Opens the trial detail screen for trials from ApiServer and checks its texts and apply button,
 * the login, profile and apply route, the extra pictures, the buy page, the report button and
 * sharing before the detail has loaded. open and detail wait until the detail layout is shown
 * before returning, and every test reads the screen only after that. rows, started and button turn
 * list counts, started intents and the apply button into values that are simple to compare.
 */
package com.zalvivio.trydatail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.apply.ApplyActivity;
import com.zalvivio.apply.ApplyListActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.trys.WantBuyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryDatailTest {

	/** Opens a trial's detail as the trials tab does, waiting for it to load. */
	public static TryDatailActivity open(int tryid) {
		// Returns only the activity; detail returns the controller when a test needs to pause or
		// resume the screen.
		return detail(tryid).get();
	}

	static ActivityController<TryDatailActivity> detail(int tryid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryDatailActivity.class).putExtra("tryid", tryid);
		ActivityController<TryDatailActivity> c = Robolectric.buildActivity(TryDatailActivity.class, intent).setup();
		// The tests treat the detail layout being shown as the signal that the trial has loaded.
		TestSupport.until("the detail", () -> c.get().findViewById(R.id.linearLayout_try_datatil).isShown());
		return c;
	}

	/** Rows of a pull list, without its header and footer. */
	public static int rows(ListView list) {
		// Example: a list with 10 items, one header and one footer has 8 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}


	public static Intent started() {
		// The next activity started anywhere in the application, such as PersonalSetActivity
		// started by the detail after its toast.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String button(TryDatailActivity detail) {
		Button apply = (Button) detail.findViewById(R.id.bt_apply);
		// An empty string stands for a hidden button, so a test compares one value for both cases.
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
		// Each expected piece only has to occur somewhere in the screen's text.
		for (String s : new String[] {"保湿精华水 150ml", "兑换条件：50 M币", "招募名额：20 份", "申请标准：干性、混合肌肤",
				"申请时间：2024-01-01至2030-12-31", "深层补水，清爽不黏腻。", "申请名单"}) {
			assertTrue(s, text.contains(s));
		}
		// Without a logged-in user, trial 1 shows the apply label and hides the report link.
		assertEquals("申请", button(open));
		assertEquals(View.GONE, open.findViewById(R.id.tv_try_report).getVisibility());
		TestSupport.until("the image", () -> ((ImageView) open.findViewById(R.id.try_img)).getDrawable() != null);

		// With a user logged in, trial 3 shows the report label and both the report and winner
		// views.
		TestSupport.newUser();
		TryDatailActivity ended = open(3);
		assertEquals("提交报告", button(ended));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_try_report).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_wining).getVisibility());
	}

	@Test
	public void applyAsksForLoginThenProfileThenStoresTheReason() {
		// Trial 2 three times: with no user, apply asks for login for a result; with a user whose
		// address is empty, it shows the profile toast and starts PersonalSetActivity; with a
		// complete user, it opens ApplyActivity.
		TryDatailActivity detail = open(2);
		detail.findViewById(R.id.bt_apply).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

		TestSupport.newUser("address", "");
		detail = open(2);
		detail.findViewById(R.id.bt_apply).performClick();
		assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalSetActivity.class.getName(), started().getComponent().getClassName());

		String name = TestSupport.newUser().s("username");
		ActivityController<TryDatailActivity> c = detail(2);
		c.get().findViewById(R.id.bt_apply).performClick();
		final ApplyActivity apply = TestSupport.next(c.get(), ApplyActivity.class);
		EditText reason = (EditText) apply.findViewById(R.id.apply_content);
		reason.setText("很想试用");
		apply.findViewById(R.id.bt_apply_submit).performClick();
		// A reason this short is refused with the 50-character rule; the longer text below passes
		// it.
		TestSupport.until("the short reason refused", () -> "申请理由不能少于50个字".equals(ShadowToast.getTextOfLatestToast()));
		String text = "洁面乳用完了，想试试这款氨基酸配方的洁面乳是否适合我的混合肌肤，收到后会按时认真地写一份图文并茂的试用报告，分享给大家参考，谢谢！";
		reason.setText(text);
		apply.findViewById(R.id.bt_apply_submit).performClick();
		TestSupport.until("the application", apply::isFinishing);
		// The stored application must match the user, the reason text and trial 2 all in one row.
		assertTrue(ApiServer.table("applies").stream().anyMatch(r -> r.s("username").equals(name) && r.s("content").equals(text) && r.i("tryid") == 2));

		final ApplyListActivity list = TestSupport.next(apply, ApplyListActivity.class);
		TestSupport.until("the applicant", () -> TestSupport.text(list).contains(name + "\n"));
		assertTrue(TestSupport.text(list).contains(text));
		// After a pause and resume, the apply button is no longer shown for a user who has
		// applied.
		c.pause().resume();
		assertEquals("", button(c.get()));
	}

	@Test
	public void tappingTheImageShowsMorePictures() {
		final TryDatailActivity detail = open(1);
		detail.findViewById(R.id.try_img).performClick();
		// The pictures screen is started after a delay, so the test waits for a started activity
		// before taking it.
		TestSupport.until("the pictures", () -> shadowOf(detail).peekNextStartedActivity() != null);
		MoreImageActivity more = TestSupport.next(detail, MoreImageActivity.class);
		assertTrue(TestSupport.text(more).contains("更多图片"));
		ViewPager pager = (ViewPager) more.findViewById(R.id.viewpager);
		// Trial 1 has two extra pictures, and tapping the picture closes the screen; trial 2 has
		// none and only shows a toast.
		assertEquals(2, pager.getAdapter().getCount());
		more.findViewById(R.id.viewpager_iv).performClick();
		assertTrue(more.isFinishing());

		open(2).findViewById(R.id.try_img).performClick();
		TestSupport.until("no pictures", () -> "暂无更多图片".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void buyAsksForLoginThenOpensTheShopPage() {
		TryDatailActivity detail = open(1);
		detail.findViewById(R.id.bt_want_buy).performClick();
		// Login is asked for a result; answering RESULT_OK once a user exists makes the detail go
		// on to the buy page with the trial's shop URL.
		Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.newUser();
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
		WantBuyActivity buy = TestSupport.next(detail, WantBuyActivity.class);
		assertTrue(TestSupport.text(buy).contains("我要购买"));
		assertEquals("http://www.shopapp.example/item/1", shadowOf((WebView) buy.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void anEndedTrialWithoutAReportStatusAsksForTheReport() throws Exception {
		TestSupport.newUser();
		TryDatailActivity ended = open(3);
		// the detail's reply once more, now without a report status
		Field entity = TryDatailActivity.class.getDeclaredField("entity"), handler = TryDatailActivity.class.getDeclaredField("mHandler");
		entity.setAccessible(true);
		handler.setAccessible(true);
		TryDatailEntity reply = (TryDatailEntity) entity.get(ended);
		// Only the report status of the first content item is cleared to null; the rest of the
		// reply is unchanged.
		reply.getContent().get(0).setTry_reportstatus(null);
		((Handler) handler.get(ended)).obtainMessage(11, reply).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提交报告", button(ended));
	}

	@Test
	public void shareBeforeTheDetailHasLoadedSharesNothing() {
		// For trial 999 the waiting dialog closes without the detail layout ever being shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryDatailActivity.class).putExtra("tryid", 999);
		TryDatailActivity detail = Robolectric.buildActivity(TryDatailActivity.class, intent).setup().get();
		final Dialog spinner = ShadowDialog.getLatestDialog();
		TestSupport.until("the refused detail", () -> !spinner.isShowing());
		// Tapping share at this point must still leave the detail layout hidden once the dialog is
		// closed again.
		detail.findViewById(R.id.iv_right).performClick();
		TestSupport.until("the share template", () -> !spinner.isShowing());
		assertFalse(detail.findViewById(R.id.linearLayout_try_datatil).isShown());
	}
}
