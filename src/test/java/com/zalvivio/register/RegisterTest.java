/*
 * Drives the registration screen through submit, which fills the name, email and password and taps
 * register. A valid form adds a row to the ApiServer users table, saves the login to the "user"
 * preferences and shows a dialog with the new id; dismissing the dialog leads to the login screen.
 * Short or malformed input, a taken name and a missing network are each refused with their own
 * toast.
 */
package com.zalvivio.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private RegisterActivity screen;

	@Before
	public void setUp() {
		TestSupport.api();
		// A fresh screen for each test, so the field state and dialogs of one test do not reach
		// the next.
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	private void submit(String name, String email, String password) {
		((EditText) screen.findViewById(R.id.register_username)).setText(name);
		((EditText) screen.findViewById(R.id.register_email)).setText(email);
		((EditText) screen.findViewById(R.id.register_pwd)).setText(password);
		screen.findViewById(R.id.bt_register).performClick();
	}

	@Test
	public void registeringLogsTheNewUserInAndShowsTheNewId() {
		// "r" plus at most eight digits is at most nine characters, within the 4 to 12 length
		// rule.
		String name = "r" + System.nanoTime() % 100000000;
		// This radio button is the choice that the row must later store as gender 2.
		screen.findViewById(R.id.rb_gril).performClick();
		submit(name, name + "@example.com", "abcd12");
		// The instanceof check waits for the id dialog itself, skipping any other dialog the
		// request shows first.
		TestSupport.until("dialog", () -> ShadowDialog.getLatestDialog() instanceof RegisterActivity.MyDialog);
		ApiServer.Row user = null;
		// Finds the new row by its unique name; with a duplicate name, the last match would win.
		for (ApiServer.Row row : ApiServer.table("users")) {
			if (name.equals(row.s("username"))) {
				user = row;
			}
		}
		assertNotNull(user);
		assertEquals(Util.MD5("abcd12"), user.s("password"));
		assertEquals(2, user.i("gender"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(TestSupport.text(dialog.getWindow().getDecorView()).contains("您的ID：" + user.s("userid")));
		SharedPreferences sp = screen.getSharedPreferences("user", 0);
		// assertSame: the saved token must map to this exact row object, not an equal copy.
		assertSame(user, ApiServer.tokens.get(sp.getString("token", "")));
		assertEquals(name, sp.getString("username", ""));
		// The preferences keep the MD5 of the password under "pwd", not the typed text.
		assertEquals(Util.MD5("abcd12"), sp.getString("pwd", ""));
		assertFalse(ApiServer.plain.contains("/index.php/member/register"));
		// the screen stays under the dialog until it is dismissed, then login opens
		assertFalse(screen.isFinishing());
		dialog.dismiss();
		TestSupport.until("the login screen", screen::isFinishing);
		TestSupport.next(screen, LoginActivity.class);
	}

	@Test
	public void badInputAndATakenNameAreRefused() {
		// Length, password and email checks are each answered by a toast right after the tap; a
		// three-letter name and a five-character Chinese name both get the length message.
		submit("abc", "a@example.com", "abcd");
		assertEquals("用户名须为4到12个字符", ShadowToast.getTextOfLatestToast());
		submit("测试用户名", "a@example.com", "abcd");
		assertEquals("用户名须为4到12个字符", ShadowToast.getTextOfLatestToast());
		submit("abcd", "a@example.com", "abc");
		assertEquals("密码不能少于4位", ShadowToast.getTextOfLatestToast());
		submit("abcd", "a@mail", "abcd");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// "demo" is refused as taken; the table size is compared before and after to prove that no
		// row was added, and the name field is cleared.
		int users = ApiServer.table("users").size();
		submit("demo", "a@example.com", "abcd");
		TestSupport.until("refusal", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(users, ApiServer.table("users").size());
		assertEquals("", ((EditText) screen.findViewById(R.id.register_username)).getText().toString());

		// without a network the wait dialog closes and the failure shows
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit("abcd", "a@example.com", "abcd");
		TestSupport.until("network failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
