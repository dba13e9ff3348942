/*
 * Checks the feedback screen. A non-blank text is submitted, confirmed by a toast, stored in
 * ApiServer's feeds table under uid 1, and the screen finishes. Blank text is refused, nothing is
 * stored, and the screen stays open.
 */
package com.zalvivio.feelback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvivio.R;
import com.zalvivio.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeelBackActivityTest {
	private FeelBackActivity screen;
	private EditText text;
	private View send;

	@Before
	public void setUp() {
		TestSupport.login("demo", "123456");
		screen = Robolectric.buildActivity(FeelBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeelBackActivity.class)).setup().get();
		text = (EditText) screen.findViewById(R.id.et_feelback);
		// The send control is reached as the third child of the text field's parent rather than by
		// id. Reordering that layout breaks this lookup.
		send = ((ViewGroup) text.getParent()).getChildAt(2);
	}

	@Test
	public void sendsFeedbackAndConfirms() {
		// nanoTime keeps the text unique, so the search of the shared feeds table finds only this
		// submission.
		String feedback = "希望多一些护肤品试用" + System.nanoTime();
		text.setText(feedback);
		send.performClick();
		TestSupport.until("confirmed", screen::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		boolean stored = false;
		for (ApiServer.Row r : ApiServer.table("feeds")) {
			stored |= feedback.equals(r.s("content")) && "1".equals(r.s("uid"));
		}
		assertTrue(stored);
	}

	@Test
	public void blankTextIsRefused() {
		int before = ApiServer.table("feeds").size();
		// Spaces and a newline count as blank, so the check must trim the text rather than test
		// its length.
		text.setText(" \n ");
		send.performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(before, ApiServer.table("feeds").size());
	}
}
