/*
 * Drives the change-password screen for a user from TestSupport.newUser: submit fills the old, new
 * and confirm fields and taps the button. One test checks that a valid change logs out, clears the
 * preferences and lets the new password log in; the other checks that bad input is refused and
 * leaves the stored hash unchanged.
 */
package com.zalvivio.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdTest {
	private ApiServer.Row user;
	private UpdatePwdActivity screen;

	@Before
	public void setUp() {
		TestSupport.api();
		user = TestSupport.newUser();
		screen = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
	}

	/**
	 * All three fields are set on each call, so every call replaces what the previous one typed.
	 */
	private void submit(String old, String password, String again) {
		((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd)).setText(password);
		((EditText) screen.findViewById(R.id.sure_pwd)).setText(again);
		screen.findViewById(R.id.bt_sure_pwd).performClick();
	}

	@Test
	public void changingThePasswordLogsOutAndTheNewOneLogsIn() {
		assertTrue(TestSupport.text(screen).contains("修改密码"));
		submit("123456", "abc789", "abc789");
		TestSupport.until("change", screen::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// The server row holds the MD5 of the password, so the new hash must equal Util.MD5 of the
		// typed value.
		assertEquals(Util.MD5("abc789"), user.s("password"));
		assertFalse(ApiServer.plain.contains("/index.php/member/UpdatePass"));
		assertFalse(ApiServer.plain.contains("/index.php/member/ValidateToken"));
		// Logging out must clear every key of the "user" preferences.
		assertTrue(screen.getSharedPreferences("user", 0).getAll().isEmpty());
		LoginActivity login = TestSupport.next(screen, LoginActivity.class);
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.login_userName_email)).setText(user.s("username"));
		((EditText) login.findViewById(R.id.login_passWord)).setText("abc789");
		login.findViewById(R.id.bt_login).performClick();
		TestSupport.until("login", login::isFinishing);
		// The token the login saves must map in ApiServer.tokens to this same user row, which
		// shows that the new password was accepted.
		assertEquals(user, ApiServer.tokens.get(login.getSharedPreferences("user", 0).getString("token", "")));
	}

	@Test
	public void aWrongOldPasswordAndEmptyOrUnequalNewOnesAreRefused() {
		// 12345 differs by one digit from the user's 123456. Each refusal is checked right after
		// the tap with no wait, and the stored hash must still be that of 123456.
		submit("12345", "abc789", "abc789");
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		submit("123456", "", "abc789");
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		submit("123456", "abc789", "abc788");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(Util.MD5("123456"), user.s("password"));
	}
}
