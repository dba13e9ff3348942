package com.zalvivio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.activity.EventList;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trys.TryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Counter behind unique trial titles and ids: the first use makes "新品试用7001" with id 9001.
	 */
	private static int seq = 7000;

	@Before
	public void setUp() {
		TestSupport.api();
	}

	/**
	 * Explicit intent for the main screen; callers add the tab extra or a link to it.
	 */
	public static Intent main() {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
	}

	/** Starts the main screen and waits until its three lists have loaded. */
	public static MainActivity start(Intent intent) {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Each list must have at least one data row, so this waits for all three tabs' loads, not
		// only for the tab on show.
		TestSupport.until("the lists", () -> rows(a, R.id.main_page_list_view) > 0
				&& rows(a, R.id.try_list_view) > 0 && rows(a, R.id.activity_list_view) > 0);
		return a;
	}

	static int rows(Activity a, int list) {
		// The adapter counts two entries besides the data rows, so an empty list counts 2 and
		// gives 0 here; data rows therefore start at position 1.
		return ((AbPullListView) a.findViewById(list)).getAdapter().getCount() - 2;
	}

	static ApiServer.Row row(Object... kv) {
		ApiServer.Row r = new ApiServer.Row();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	static View fragmentView(MainActivity a, int id) {
		// The id names the fragment's container, and the fragment's root view is what lets a test
		// reach views inside one tab.
		return a.getSupportFragmentManager().findFragmentById(id).getView();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialogWith(final int id) {
		// The dialog must be showing and hold the given view, so an older or dismissed dialog does
		// not count.
		TestSupport.until("a dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	static Dialog signinDialog(String text) {
		// Matches on the sign-in dialog's message text, because success and "already signed in"
		// use the same dialog layout.
		TestSupport.until("the sign-in dialog: " + text, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.signin_error) != null
				&& text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.signin_error)).getText().toString()));
		return ShadowDialog.getLatestDialog();
	}

	static void assertIcon(Context c, int res, ImageView iv) {
		// Drawables loaded from the same resource share a ConstantState, so equal states mean the
		// view shows that resource.
		assertSame(c.getResources().getDrawable(res).getConstantState(), iv.getDrawable().getConstantState());
	}

	private static void assertTab(MainActivity a, int rb, int fragment, String title) {
		idle();
		assertTrue(((RadioButton) a.findViewById(rb)).isChecked());
		assertTrue(fragmentView(a, fragment).isShown());
		TextView t = (TextView) a.findViewById(R.id.main_title);
		// The home tab hides the text title, so a hidden title is read as "logo".
		assertEquals(title, t.isShown() ? t.getText().toString() : "logo");
		// The logo icon must be shown exactly when the title is, i.e. only on the home tab.
		assertEquals(title.equals("logo"), a.findViewById(R.id.main_icon).isShown());
	}

	@Test
	public void tabsSwitchTheListAndTitleAndOpenFromTheTabExtraOrAStoreLink() {
		MainActivity a = start(main());
		assertTab(a, R.id.main_page_rb, R.id.main_fragement, "logo");
		a.findViewById(R.id.main_try_rb).performClick();
		assertTab(a, R.id.main_try_rb, R.id.try_fragment, "试用");
		assertTrue(TestSupport.text(a).contains("保湿精华水 150ml"));
		a.findViewById(R.id.main_activity_rb).performClick();
		assertTab(a, R.id.main_activity_rb, R.id.activity_fragment, "活动");
		assertTrue(TestSupport.text(a).contains("晒出你的护肤心得"));
		assertFalse(TestSupport.text(a).contains("保湿精华水 150ml"));
		a.findViewById(R.id.main_page_rb).performClick();
		assertTab(a, R.id.main_page_rb, R.id.main_fragement, "logo");

		// Tab extras count from 1: 2 opens trials and 3 opens events.
		assertTab(start(main().putExtra("tab", 2)), R.id.main_try_rb, R.id.try_fragment, "试用");
		assertTab(start(main().putExtra("tab", 3)), R.id.main_activity_rb, R.id.activity_fragment, "活动");
		// A link picks the tab from its tab query value or from its path.
		assertTab(start(main().setData(Uri.parse("http://dd.myapp.com/app?tab=try"))), R.id.main_try_rb,
				R.id.try_fragment, "试用");
		assertTab(start(main().setData(Uri.parse("http://dd.myapp.com/activity"))), R.id.main_activity_rb,
				R.id.activity_fragment, "活动");
		// A link naming no known tab still opens the home tab and keeps the screen open.
		MainActivity linked = start(main().setData(Uri.parse("http://dd.myapp.com/x")));
		assertFalse(linked.isFinishing());
		assertTab(linked, R.id.main_page_rb, R.id.main_fragement, "logo");
	}

	@Test
	public void homeAdsRefreshLoadMoreAndOpenTheirTarget() {
		List<ApiServer.Row> ads = ApiServer.table("ads"), added = new ArrayList<>();
		try {
			MainActivity a = start(main());
			AbPullListView list = (AbPullListView) a.findViewById(R.id.main_page_list_view);
			int n = ads.size();
			// A page holds at most 10 rows.
			assertEquals(Math.min(10, n), rows(a, R.id.main_page_list_view));
			for (int i = 0; i < 9; i++) {
				added.add(row("id", 8000 + i, "ad_image", "http://img.tryapp.example/ad/x" + i + ".jpg", "ad_item",
						"http://www.shopapp.example/" + i, "ad_type", 3));
			}
			ads.addAll(added);
			// A pull starts a refresh and must not count as a tap on a row.
			TestSupport.pull(list);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull("a pull opens no row", shadowOf(a).getNextStartedActivity());
			// A refresh reloads the first page, so with n = 3 it shows min(10, 12) = 10 rows.
			TestSupport.until("the refresh", () -> rows(a, R.id.main_page_list_view) == Math.min(10, n + 9));
			list.getFooterView().performClick();
			// One "load more" must then bring in every remaining row, e.g. 12 of 12 when n = 3.
			TestSupport.until("more ads", () -> rows(a, R.id.main_page_list_view) == n + 9);
			// A down and up at one spot is a tap, unlike the moving pull above, and must open the
			// row under it.
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotNull("a tap opens the row", shadowOf(a).getNextStartedActivity());

			// Positions 1 to 3 are the first three ads; each is routed by its ad_type.
			for (int i = 1; i <= 3; i++) {
				AdvertiseAdlist.Adlist ad = (AdvertiseAdlist.Adlist) list.getItemAtPosition(i);
				list.performItemClick(null, i, 0);
				Intent next = shadowOf(a).getNextStartedActivity();
				// Type 2 opens a trial and type 1 an event, with ad_item parsed as the id; any
				// other type, such as 3 on the rows added here, opens ad_item as a link.
				if (ad.getAd_type() == 2) {
					assertEquals(TryDatailActivity.class.getName(), next.getComponent().getClassName());
					assertEquals(Integer.parseInt(ad.getAd_item()), next.getIntExtra("tryid", 0));
				} else if (ad.getAd_type() == 1) {
					assertEquals(ActivityDatailActivity.class.getName(), next.getComponent().getClassName());
					assertEquals(Integer.parseInt(ad.getAd_item()), next.getIntExtra("eventId", 0));
				} else {
					assertEquals(Intent.ACTION_VIEW, next.getAction());
					assertEquals(ad.getAd_item(), next.getDataString());
				}
			}
		} finally {
			ads.removeAll(added);
		}
	}

	@Test
	public void trialsTabRefreshesLoadsMoreAndOpensATrial() {
		List<ApiServer.Row> trials = ApiServer.table("trials"), added = new ArrayList<>();
		// Pre-increment, so every test run takes a title and id no other use has taken.
		final String title = "新品试用" + ++seq;
		ApiServer.Row fresh = row("id", 2000 + seq, "title", title, "cover", "http://img.tryapp.example/try/n.jpg",
				"number", "5", "mb", "10", "size", "所有肤质", "hits", "1", "enddate", "2030-12-31");
		for (int i = 0; i < 10; i++) {
			ApiServer.Row more = row("id", 2100 + i, "title", "更多试用" + i);
			// Each extra row copies the fields it lacks from fresh, keeping its own id and title.
			fresh.forEach(more::putIfAbsent);
			added.add(more);
		}
		try {
			// Added before start, so the first page is full and a second page exists.
			trials.addAll(added);
			MainActivity a = start(main().putExtra("tab", 2));
			AbPullListView list = (AbPullListView) a.findViewById(R.id.try_list_view);
			assertEquals(Math.min(10, trials.size()), rows(a, R.id.try_list_view));
			String text = TestSupport.text(a);
			assertTrue(text, text.contains("保湿精华水 150ml\n申请人数：") && text.contains("招募名额：20 份\n交换条件：50 M币\n"
					+ "申请标准：干性、混合肌肤\n探客关注：") && text.contains("试用中"));
			// Scrolls so a later row is bound, to check text that appears only further down.
			list.setSelection(3);
			idle();
			assertTrue(TestSupport.text(a).contains("防晒隔离乳 SPF50") && TestSupport.text(a).contains("提交报告"));
			list.setSelection(0);
			idle();
			// Put first in the table so the refresh below has to show it at the top.
			trials.add(0, fresh);
			TestSupport.pull(list);
			TestSupport.until("the new trial", () -> TestSupport.text(a).contains(title));
			// the home tab's "load more" leaves this list's page as it is
			((AbPullListView) a.findViewById(R.id.main_page_list_view)).getFooterView().performClick();
			// The trial list's own footer asks for page two, which then holds every row of the
			// table.
			list.getFooterView().performClick();
			TestSupport.until("the second page", () -> rows(a, R.id.try_list_view) == trials.size());
			list.getFooterView().performClick();
			// One more "load more" finds nothing left and says so in a toast.
			TestSupport.until("the end of the list", () -> "已加载到最后".equals(ShadowToast.getTextOfLatestToast()));

			// Position 1 is the first data row, after the entry the adapter counts first.
			TryEntity.TryMsg first = (TryEntity.TryMsg) list.getItemAtPosition(1);
			list.performItemClick(null, 1, 0);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(TryDatailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(first.getId(), next.getIntExtra("tryid", 0));
		} finally {
			trials.remove(fresh);
			trials.removeAll(added);
		}
	}

	@Test
	public void activitiesTabListsEventsAndOpensOne() {
		MainActivity a = start(main().putExtra("tab", 3));
		AbPullListView list = (AbPullListView) a.findViewById(R.id.activity_list_view);
		assertEquals(Math.min(10, ApiServer.table("events").size()), rows(a, R.id.activity_list_view));
		String text = TestSupport.text(a);
		assertTrue(text, text.contains("晒出你的护肤心得\n2024-01-01 至 2030-12-31\n有 M币\n活动进行中")
				&& text.contains("夏日防晒大作战\n2024-05-01 至 2024-05-31\n有奖品\n查看获奖"));
		EventList.Event second = (EventList.Event) list.getItemAtPosition(2);
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDatailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(second.getEventid(), next.getIntExtra("eventId", 0));
	}

	@Test
	public void titleBarSignInAsksForLoginThenSignsInOnceADayAndShowsTheBalance() {
		// Without a logged-in user, tapping sign-in opens the login screen instead.
		MainActivity out = start(main());
		out.findViewById(R.id.title_left_iv).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		ApiServer.Row u = TestSupport.newUser("mb", 7);
		MainActivity a = start(main());
		TextView mb = (TextView) a.findViewById(R.id.mbi_mine);
		TestSupport.until("the balance", () -> "7".equals(mb.getText().toString()));
		a.findViewById(R.id.title_left_iv).performClick();
		Dialog d = signinDialog("签到成功");
		assertIcon(a, R.drawable.signn_success, (ImageView) d.findViewById(R.id.signin_iv));
		TestSupport.until("the new balance", () -> "12".equals(mb.getText().toString()));
		assertEquals(12, u.i("mb"));
		assertTrue("the token went over TLS", ApiServer.plain.isEmpty());

		// A second sign-in the same day gets the "already signed in" text and the error icon.
		a.findViewById(R.id.title_left_iv).performClick();
		d = signinDialog(a.getString(R.string.signin_dialog));
		assertIcon(a, R.drawable.signin_error, (ImageView) d.findViewById(R.id.signin_iv));
	}

	@Test
	public void trialAndActivityTabsSignInThroughTheirOwnChains() {
		// The new user starts at 0 M币, so the trial tab's balance reads 5 after signing in.
		TestSupport.newUser();
		MainActivity a = start(main().putExtra("tab", 2));
		View tryTab = fragmentView(a, R.id.try_fragment);
		tryTab.findViewById(R.id.title_left_iv).performClick();
		signinDialog("签到成功，获得5M币");
		TestSupport.until("the tab's balance", () -> "5".equals(((TextView) tryTab.findViewById(R.id.mine_mbi)).getText().toString()));

		a.findViewById(R.id.main_activity_rb).performClick();
		idle();
		// The events tab has its own sign-in button; since the user signed in today it must show
		// the "already signed in" text.
		fragmentView(a, R.id.activity_fragment).findViewById(R.id.title_left_iv).performClick();
		signinDialog(a.getString(R.string.signin_dialog));
		assertTrue("the token went over TLS", ApiServer.plain.isEmpty());
	}

	@Test
	public void updatePromptOpensTheDownloadOrCloses() {
		MainActivity a = start(main());
		Dialog d = dialogWith(R.id.bt_sure);
		d.findViewById(R.id.bt_sure).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(ApiServer.table("version").get(0).s("url"), next.getDataString());
		assertFalse(d.isShowing());

		// A fresh screen gives a fresh prompt to cancel; cancelling starts nothing.
		MainActivity b = start(main());
		d = dialogWith(R.id.bt_cancle);
		d.findViewById(R.id.bt_cancle).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void backOnceAsksToPressAgain() {
		MainActivity a = start(main());
		// Comparing the count proves a new toast was shown, not an older one with the same text.
		int toasts = ShadowToast.shownToastCount();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		// a second back within 2 s calls System.exit, which a test must not reach
	}

	@Test
	public void failuresShowTheirMessageOrKeepTheScreen() {
		// no prompt when the server's version is not newer
		ApiServer.Row version = ApiServer.table("version").get(0);
		// put returns the previous version, which the finally block restores.
		Object v = version.put("version", "1.0");
		try {
			start(main());
			// No dialog at all: the version check shows nothing when the versions are equal.
			assertNull(ShadowDialog.getLatestDialog());
			// a newer version in three parts prompts
			version.put("version", "1.0.1");
			start(main());
			dialogWith(R.id.bt_sure);
		} finally {
			version.put("version", v);
		}

		// a failed trial refresh shows the server's message (it was lost on the worker thread)
		List<ApiServer.Row> trials = ApiServer.table("trials"), kept = new ArrayList<>(trials);
		// With no trials the trial list can never fill, so start() would time out; the screen is
		// built directly below.
		trials.clear();
		try {
			MainActivity a = Robolectric.buildActivity(MainActivity.class, main().putExtra("tab", 2)).setup().get();
			TestSupport.until("the refresh message", () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
			// The events list still loads while the trial list stays empty.
			TestSupport.until("the lists", () -> rows(a, R.id.activity_list_view) > 0);
			assertEquals(0, rows(a, R.id.try_list_view));
		} finally {
			trials.addAll(kept);
		}

		// a refresh that comes back empty empties each tab's list
		String[] tables = { "ads", "trials", "events" };
		int[] lists = { R.id.main_page_list_view, R.id.try_list_view, R.id.activity_list_view };
		// Tab extra i + 1 opens the tab whose list and table share index i: home with ads, trials,
		// events.
		for (int i = 0; i < 3; i++) {
			MainActivity shown = start(main().putExtra("tab", i + 1));
			final AbPullListView list = (AbPullListView) shown.findViewById(lists[i]);
			List<ApiServer.Row> rows = ApiServer.table(tables[i]), saved = new ArrayList<>(rows);
			rows.clear();
			try {
				TestSupport.pull(list);
				// A count of 2 means no data rows are left, only the two extra entries.
				TestSupport.until("the empty refresh", () -> list.getAdapter().getCount() == 2);
				// the list itself was told, so it holds no rows its adapter no longer has
				assertEquals(tables[i], 2, list.getCount());
			} finally {
				rows.addAll(saved);
			}
		}

		// an expired login is told to log in again
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("token", "expired").commit();
		// The token was saved under the "user" preferences just before, so this start uses it for
		// the sign-in.
		MainActivity a = start(main());
		a.findViewById(R.id.title_left_iv).performClick();
		// peek leaves the intent in place, so it can still be taken and checked once the toast has
		// been read.
		TestSupport.until("the login", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
