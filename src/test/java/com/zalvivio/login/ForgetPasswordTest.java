/*
 * Checks password recovery, where submit types a name or email and presses commit. A known name
 * swaps the input panel for the done panel, whose button finishes the screen. Blank input is
 * refused at once. An unknown name is refused only after the server replies, and the input panel
 * stays shown.
 */
package com.zalvivio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zalvivio.R;
import com.zalvivio.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	private ForgetPasswordActivity screen;

	@Before
	public void setUp() {
		TestSupport.api();
		screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	private void submit(String name) {
		((EditText) screen.findViewById(R.id.userName_email)).setText(name);
		screen.findViewById(R.id.forget_password_commit).performClick();
	}

	@Test
	public void aKnownNameShowsTheDonePanel() {
		View done = screen.findViewById(R.id.forget_password_done_ll);
		assertFalse(done.isShown());
		// The done panel was hidden before the submit, so its showing here comes from the server's
		// answer.
		submit("demo@example.com");
		TestSupport.until("done panel", done::isShown);
		assertFalse(screen.findViewById(R.id.forget_password_ll).isShown());
		screen.findViewById(R.id.forget_password_commit_done).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyInputAndAnUnknownNameAreRefused() {
		// Whitespace only is refused locally, so the toast is already there with no wait.
		submit("  ");
		assertEquals("请输入邮箱地址或者账户昵称", ShadowToast.getTextOfLatestToast());
		submit("nobody");
		// The unknown-name toast arrives asynchronously, hence the wait.
		TestSupport.until("refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.forget_password_ll).isShown());
	}
}
