/*
 * Checks sharing from the trial and event detail screens against the ApiServer shares table and
 * each user's mb balance. share opens the title bar popup and taps a target. weChatAnswers plays
 * the WeChat reply through WXEntryActivity while the detail is paused, then resumes it; the Weibo
 * test does the same with the reply broadcast. The tests then read the bonus toast, wait for mb to
 * rise by 10 and compare the newest share row, or check that a repeat or a cancel adds nothing.
 */
package com.zalvivio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Application shadow, used to find the latest popup window, the next started activity and the
	 * sent broadcasts.
	 */
	private ShadowApplication app;

	@Before
	public void setUp() {
		TestSupport.api();
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the screen with the id under the given extra name and waits until the given layout is
	 * shown; the controller is returned so tests can pause and resume the screen.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> type, String extra, int id, int layout) {
		ActivityController<T> c = Robolectric.buildActivity(type,
				new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, id)).setup();
		TestSupport.until("the detail", () -> c.get().findViewById(layout).isShown());
		return c;
	}

	/** Taps the title bar's share button, then the target in the popup; returns the popup's text. */
	private String share(Activity screen, int target) {
		screen.findViewById(R.id.iv_right).performClick();
		// The popup may appear after the click, so the test waits until it exists and is showing
		// before reading its text.
		TestSupport.until("the share popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		PopupWindow popup = app.getLatestPopupWindow();
		String text = TestSupport.text(popup.getContentView());
		popup.getContentView().findViewById(target).performClick();
		// Tapping a target must close the popup.
		assertFalse(popup.isShowing());
		return text;
	}

	/** The WeChat stand-in answers by starting WXEntryActivity while the detail is paused; then the detail returns. */
	private void weChatAnswers(ActivityController<?> detail) {
		// WXEntryActivity is built from the next started intent and must finish itself; idling the
		// main looper runs its posted work before the detail resumes.
		detail.pause();
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, app.getNextStartedActivity()).setup().get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		detail.resume();
	}

	/** The stand-in's newest share: user, object, type and platform. */
	private static String lastShare() {
		// The last row is the newest. Its four fields are joined with spaces, so each test
		// compares them all in one string such as "<userid> 1 1 2".
		ApiServer.Row s = ApiServer.table("shares").get(ApiServer.table("shares").size() - 1);
		return s.s("userid") + " " + s.s("objectid") + " " + s.s("type") + " " + s.s("shareto");
	}

	private static String addMbToast() {
		// The bonus notice is read from the toast's own TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void weChatShareOfATrialGivesTheBonus() {
		ApiServer.Row u = TestSupport.newUser();
		int mb = u.i("mb");
		ActivityController<TryDatailActivity> c = open(TryDatailActivity.class, "tryid", 1, R.id.linearLayout_try_datatil);
		// The popup lists four targets in this order; R.id.vsins is then answered through
		// WXEntryActivity.
		assertEquals("微信好友\n朋友圈\n新浪微博\n腾讯微博\n", share(c.get(), R.id.vsins));
		weChatAnswers(c);
		assertEquals("分享成功，获得M币奖励", addMbToast());
		// The bonus is 10 mb; the wait covers the request that adds it.
		TestSupport.until("the bonus", () -> u.i("mb") == mb + 10);
		assertEquals(u.get("userid") + " 1 1 2", lastShare());
	}

	@Test
	public void weiboShareOfAnActivityGivesTheBonus() {
		ApiServer.Row u = TestSupport.newUser();
		int mb = u.i("mb");
		ActivityController<ActivityDatailActivity> c = open(ActivityDatailActivity.class, "eventId", 1, R.id.linearLayout_activity_datatil);
		share(c.get(), R.id.sina);
		c.pause();
		// Weibo answers with a broadcast instead of WXEntryActivity; the first one sent must be
		// the result action with willShow set.
		TestSupport.until("Weibo's answer", () -> !app.getBroadcastIntents().isEmpty());
		Intent result = app.getBroadcastIntents().get(0);
		assertEquals("com.example.share.RESULT", result.getAction());
		assertTrue(result.getBooleanExtra("willShow", false));
		shadowOf(Looper.getMainLooper()).idle();
		c.resume();
		assertEquals("分享成功，获得M币奖励", addMbToast());
		TestSupport.until("the bonus", () -> u.i("mb") == mb + 10);
		assertEquals(u.get("userid") + " 1 2 3", lastShare());
	}

	@Test
	public void aRepeatedShareAddsNothing() {
		ApiServer.Row u = TestSupport.newUser();
		int mb = u.i("mb");
		ActivityController<TryDatailActivity> c = open(TryDatailActivity.class, "tryid", 2, R.id.linearLayout_try_datatil);
		share(c.get(), R.id.vsins_friends);
		weChatAnswers(c);
		// The first answer must have paid the 10 mb before the same trial is shared again.
		TestSupport.until("the bonus", () -> u.i("mb") == mb + 10);
		share(c.get(), R.id.vsins_friends);
		// Counted just before the repeated answer, so only the toasts that answer shows are
		// counted.
		int toasts = ShadowToast.shownToastCount();
		weChatAnswers(c);
		// WXEntryActivity's 分享成功 only, no second M币 notice
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void aCancelledWeChatShareGivesNoBonus() {
		ApiServer.Row u = TestSupport.newUser();
		int mb = u.i("mb"), shares = ApiServer.table("shares").size();
		ActivityController<TryDatailActivity> c = open(TryDatailActivity.class, "tryid", 1, R.id.linearLayout_try_datatil);
		// The next WeChat answer carries error code -2; finally puts 0 back so later tests are not
		// affected even if this one fails.
		WXAPIFactory.setNextErrCode(-2);
		try {
			share(c.get(), R.id.vsins);
			weChatAnswers(c);
		} finally {
			WXAPIFactory.setNextErrCode(0);
		}
		assertEquals("您已取消分享", ShadowToast.getTextOfLatestToast());
		// The cancel sends no broadcast, writes no share row and leaves mb unchanged.
		assertTrue(app.getBroadcastIntents().isEmpty());
		assertEquals(shares, ApiServer.table("shares").size());
		assertEquals(mb, u.i("mb"));
	}

	@Test
	public void weiboScreensShareTheirText() {
		// Each Weibo screen shares the "text" extra as soon as it starts; without that extra it
		// shows the failure toast.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(TencentWeiBo.class, SinaWeiBoActivity.class)) {
			Robolectric.buildActivity(screen, new Intent().putExtra("text", "好东西分享给大家")).setup();
			TestSupport.until("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			Robolectric.buildActivity(screen, new Intent()).setup();
			TestSupport.until("the empty share refused", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
