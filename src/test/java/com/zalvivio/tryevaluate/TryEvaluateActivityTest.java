/*
 * Checks that commenting on trial 2 first asks a logged-out user to log in, and that a logged-in
 * user's comment goes through WantEvaluateActivity, is stored in ApiServer's comments table and
 * then shows in a newly started TryEvaluateActivity.
 */
package com.zalvivio.tryevaluate;

import static com.zalvivio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.trydatail.TryDatailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TryEvaluateActivityTest {

	/**
	 * Builds the activity through its whole lifecycle with trial id 2 as the "tryid" extra; each
	 * call gives a new instance, so the test calls it again after newUser.
	 */
	static TryEvaluateActivity comments() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryEvaluateActivity.class).putExtra("tryid", 2);
		return Robolectric.buildActivity(TryEvaluateActivity.class, intent).setup().get();
	}

	@Test
	public void aSentCommentShowsInTheList() {
		TestSupport.api();
		TryEvaluateActivity list = comments();
		list.findViewById(R.id.bt_evaluate_submit).performClick();
		// With no user yet, the submit button starts LoginActivity for a result instead of opening
		// the comment form.
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

		String name = TestSupport.newUser().s("username");
		list = comments();
		list.findViewById(R.id.bt_evaluate_submit).performClick();
		// Clicking submit again, now as a user, starts the comment form.
		final WantEvaluateActivity send = TestSupport.next(list, WantEvaluateActivity.class);
		((EditText) send.findViewById(R.id.et_content)).setText("洗完脸很清爽，不紧绷。");
		send.findViewById(R.id.bt_send).performClick();
		until("the comment sent", send::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The stored row is matched on both the new username and trial 2, so comments already in
		// the shared table cannot satisfy the check.
		assertTrue(ApiServer.table("comments").stream().anyMatch(r -> r.s("username").equals(name) && r.i("tryid") == 2));
		final TryEvaluateActivity shown = TestSupport.next(send, TryEvaluateActivity.class);
		until("the comment listed", () -> TestSupport.text(shown).contains(name + "\n"));
		// The text typed into the form must reach the list exactly as sent.
		assertTrue(TestSupport.text(shown).contains("洗完脸很清爽，不紧绷。"));
	}
}
