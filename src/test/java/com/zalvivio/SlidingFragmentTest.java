/*
 * Robolectric tests of the main screen's sliding menu, opened by tapping mine_iv. They cover the
 * logged-out menu, where each user row leads to login, and the logged-in menu with its name,
 * avatar and badge counts. They also cover the push switch and its stored preferences, logout, and
 * the version, recommend and raiders screens reached from the menu. setUp calls TestSupport.api
 * before each test.
 */
package com.zalvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.activities.MainActivity;
import com.zalvivio.activities.MainActivityTest;
import com.zalvivio.custmsg.CustMsgActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.mineactivity.MineActivityActivity;
import com.zalvivio.minetry.MineTryActivity;
import com.zalvivio.personalset.PersonalSetActivity;
import com.zalvivio.pwd.UpdatePwdActivity;
import com.zalvivio.raiders.RaidersActivity;
import com.zalvivio.recommend.RecommendActivity;
import com.zalvivio.version.VersionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentTest {

	@Before
	public void setUp() {
		TestSupport.api();
	}

	/**
	 * Starts MainActivity and checks that the menu header is hidden before the tap and shown after
	 * it, so each caller begins from an open menu.
	 */
	private static MainActivity openMenu() {
		MainActivity a = MainActivityTest.start(MainActivityTest.main());
		assertFalse(a.findViewById(R.id.linearLayout_header).isShown());
		a.findViewById(R.id.mine_iv).performClick();
		assertTrue(a.findViewById(R.id.linearLayout_header).isShown());
		return a;
	}

	/**
	 * Clicks a row and returns the class name of the activity it started; if nothing started,
	 * getComponent is called on null and the test fails.
	 */
	private static String opens(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * A hidden text view reads as an empty string, so hidden badges count as blank whatever text
	 * they still hold.
	 */
	private static String text(Activity a, int id) {
		TextView t = (TextView) a.findViewById(id);
		return t.isShown() ? t.getText().toString() : "";
	}

	/**
	 * Drawables from one resource share a ConstantState, so assertSame identifies the icon without
	 * comparing pixels.
	 */
	private static void assertIcon(Context c, int res, Drawable d) {
		assertSame(c.getResources().getDrawable(res).getConstantState(), d.getConstantState());
	}

	@Test
	public void loggedOutTheMenuShowsNoUserAndSendsItsRowsToLogin() {
		MainActivity a = openMenu();
		assertEquals("未登录", text(a, R.id.username));
		// Joining the three badge texts checks in one assertion that all of them are hidden or
		// empty.
		assertEquals("", text(a, R.id.try_count) + text(a, R.id.activity_count) + text(a, R.id.cust_msg_count));
		// Each of the six user rows must start LoginActivity while nobody is logged in.
		for (int row : new int[] { R.id.linearLayout_header, R.id.linearLayout_set, R.id.linearLayout_pwd,
				R.id.linearLayout_try, R.id.linearLayout_activity, R.id.linearLayout_msg }) {
			assertEquals(LoginActivity.class.getName(), opens(a, row));
		}
		// Logging out with no user only shows a toast.
		a.findViewById(R.id.linear_exit).performClick();
		assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
		// A second tap on mine_iv closes the menu again.
		a.findViewById(R.id.mine_iv).performClick();
		assertFalse(a.findViewById(R.id.linearLayout_header).isShown());
	}

	@Test
	public void loggedInTheMenuShowsTheUserAndBadgesAndOpensTheUsersScreens() {
		ApiServer.Row u = TestSupport.newUser();
		SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("push", 0);
		// Badge counts come from two places: try and activity from the push preferences, the
		// message count from AppContext.
		push.edit().putInt("try", 3).putInt("activity", 2).commit();
		((AppContext) RuntimeEnvironment.getApplication()).setCustCount(4);
		MainActivity a = openMenu();
		assertEquals(u.s("username"), text(a, R.id.username));
		ImageView face = (ImageView) a.findViewById(R.id.sliding_iv);
		// the stand-in's images are 320 x 200; the default heads are square
		TestSupport.until("the avatar", () -> face.getDrawable().getIntrinsicWidth() > face.getDrawable().getIntrinsicHeight());
		// Expected in the order try, activity, message: 3, 2 and 4, as seeded above.
		assertEquals("3 2 4", text(a, R.id.try_count) + " " + text(a, R.id.activity_count) + " " + text(a, R.id.cust_msg_count));

		// Opening the try, activity and message rows must clear their badges and write zero back
		// to the stored push counts.
		assertEquals(MineTryActivity.class.getName(), opens(a, R.id.linearLayout_try));
		assertEquals(MineActivityActivity.class.getName(), opens(a, R.id.linearLayout_activity));
		assertEquals(CustMsgActivity.class.getName(), opens(a, R.id.linearLayout_msg));
		assertEquals("", text(a, R.id.try_count) + text(a, R.id.activity_count) + text(a, R.id.cust_msg_count));
		// A sum of 0 expects both counts to have been written back as 0, since a missing key would
		// add -1.
		assertEquals(0, push.getInt("try", -1) + push.getInt("activity", -1));
		assertEquals(PersonalSetActivity.class.getName(), opens(a, R.id.linearLayout_set));
		assertEquals(UpdatePwdActivity.class.getName(), opens(a, R.id.linearLayout_pwd));
		// Tapping the header while logged in starts no activity.
		a.findViewById(R.id.linearLayout_header).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void thePushRowSwitchesItsIconPushAndPref() {
		MainActivity a = openMenu();
		Context app = RuntimeEnvironment.getApplication();
		TextView push = (TextView) a.findViewById(R.id.tv_push);
		// The switch starts on, shown by the slid_push icon.
		assertIcon(a, R.drawable.slid_push, push.getCompoundDrawables()[0]);
		// One tap turns push off in three places: the push_off icon, jpush false in push and
		// stopped true in jpush_sdk.
		a.findViewById(R.id.linearLayout_push).performClick();
		assertIcon(a, R.drawable.push_off, push.getCompoundDrawables()[0]);
		// Each default is the opposite of the expected value, so a missing key fails the check.
		assertFalse(app.getSharedPreferences("push", 0).getBoolean("jpush", true));
		assertTrue(app.getSharedPreferences("jpush_sdk", 0).getBoolean("stopped", false));
		// a menu made again starts with the stored switch
		assertIcon(a, R.drawable.push_off, ((TextView) openMenu().findViewById(R.id.tv_push)).getCompoundDrawables()[0]);
		// A second tap restores all three.
		a.findViewById(R.id.linearLayout_push).performClick();
		assertIcon(a, R.drawable.slid_push, push.getCompoundDrawables()[0]);
		assertTrue(app.getSharedPreferences("push", 0).getBoolean("jpush", false));
		assertFalse(app.getSharedPreferences("jpush_sdk", 0).getBoolean("stopped", true));
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() {
		TestSupport.newUser();
		MainActivity a = openMenu();
		a.findViewById(R.id.linear_exit).performClick();
		// Logout with a user shows 注销成功, empties the user preferences, resets the name and starts
		// LoginActivity with flag per.
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Any key in the user preferences counts as logged in, so the whole file must be empty.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getAll().isEmpty());
		assertEquals("未登录", text(a, R.id.username));
		assertEquals("per", TestSupport.next(a, LoginActivity.class).getIntent().getStringExtra("flag"));
	}

	@Test
	public void versionInfoShowsTheAppsVersion() {
		// The version screen's text must hold the lines 版本信息, 试用 and 版本号:1.0 in a row.
		VersionInfoActivity v = TestSupport.next(clickRow(R.id.linearLayout_version_info), VersionInfoActivity.class);
		// The screen text is passed as the assertion message, so a failure prints what was
		// actually shown.
		assertTrue(TestSupport.text(v), TestSupport.text(v).contains("版本信息\n试用\n版本号:1.0"));
		// The title bar's back button finishes the screen.
		v.findViewById(R.id.title_left).performClick();
		assertTrue(v.isFinishing());
	}

	@Test
	public void recommendListsTheShippedAppsAndRaidersShowsTheGuide() {
		RecommendActivity r = TestSupport.next(clickRow(R.id.slid_recommend), RecommendActivity.class);
		// Three rows are expected, one per entry in the shipped recommend.json.
		assertEquals(3, ((ListView) r.findViewById(R.id.list_view)).getCount());
		assertTrue(TestSupport.text(r), TestSupport.text(r).contains("精品推荐\n美妆日记\n记录每天的护肤步骤和心得\n省钱购"));
		r.findViewById(R.id.title_left).performClick();
		assertTrue(r.isFinishing());

		RaidersActivity g = TestSupport.next(clickRow(R.id.raiders), RaidersActivity.class);
		String text = TestSupport.text(g);
		assertTrue(text.contains("试用攻略"));
		// Each raiders_text string is looked up by name, so the check covers the eight resources
		// that RaidersActivity joins.
		for (int i = 1; i <= 8; i++) {
			int id = g.getResources().getIdentifier("raiders_text" + i, "string", g.getPackageName());
			assertTrue(text.contains(g.getString(id)));
		}
		g.findViewById(R.id.title_left).performClick();
		assertTrue(g.isFinishing());
	}

	/**
	 * Opens the menu and clicks the row, returning the activity so the caller can fetch the screen
	 * it started.
	 */
	private static MainActivity clickRow(int row) {
		MainActivity a = openMenu();
		a.findViewById(row).performClick();
		return a;
	}
}
