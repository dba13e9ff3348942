/*
 * Checks LoginActivity, where submit fills both fields and presses login. A correct login finishes
 * the screen and stores the user's fields and the server-issued token, both in the "user"
 * preferences and in AppContext. Empty fields are refused locally and a wrong password by the
 * server, and in both cases nothing is stored. The title bar opens registration and the link opens
 * password recovery.
 */
package com.zalvivio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.register.RegisterActivity;
import com.zalvivio.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	@Before
	public void setUp() {
		TestSupport.api();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void submit(String user, String password) {
		((EditText) login.findViewById(R.id.login_userName_email)).setText(user);
		((EditText) login.findViewById(R.id.login_passWord)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void loggingInStoresTheUserAndTheIssuedToken() {
		// The name is padded with spaces, so the login must trim it to match the stored account.
		submit(" demo ", "123456");
		TestSupport.until("login", login::isFinishing);
		SharedPreferences sp = login.getSharedPreferences("user", 0);
		String token = sp.getString("token", null);
		// ApiServer.tokens maps the stored token back to the account, showing the app kept the
		// token the server issued.
		assertEquals("demo", ApiServer.tokens.get(token).s("username"));
		assertEquals(token, ((AppContext) login.getApplication()).getToken());
		assertEquals("demo", sp.getString("username", ""));
		assertEquals(1, sp.getInt("uid", 0));
		assertEquals("李小美", sp.getString("truename", ""));
		assertEquals("http://img.tryapp.example/face/1.png", sp.getString("face", ""));
		// the password is kept only as its hash, and it went over TLS
		assertEquals(Util.MD5("123456"), sp.getString("pwd", ""));
		assertFalse(ApiServer.plain.contains("/index.php/member/login"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		submit("", "123456");
		assertEquals("用户名或邮箱不能为空", ShadowToast.getTextOfLatestToast());
		// A lone space counts as an empty password.
		submit("demo", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		submit("demo", "654321");
		TestSupport.until("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused login leaves the "user" preferences with no entries at all.
		assertTrue(login.getSharedPreferences("user", 0).getAll().isEmpty());
	}

	@Test
	public void titleBarOpensRegistrationAndTheLinkOpensPasswordRecovery() {
		assertTrue(TestSupport.text(login).contains("注册"));
		login.findViewById(R.id.title_right).performClick();
		// TestSupport.next takes each started intent in turn, so the second click's intent is the
		// one checked on the next line.
		assertTrue(TestSupport.text(TestSupport.next(login, RegisterActivity.class)).contains("注册"));
		login.findViewById(R.id.forget_password).performClick();
		assertTrue(TestSupport.text(TestSupport.next(login, ForgetPasswordActivity.class)).contains("取回密码"));
	}
}
