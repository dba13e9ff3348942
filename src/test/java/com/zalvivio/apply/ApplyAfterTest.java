/*
 * Opens ApplyAfter for trial 1 and checks that both its done button and its title-bar back button
 * finish it and start the trial's detail screen. open() waits for the loading dialog to close
 * before reading the screen, and backToDetail() takes the started activity and waits for its trial
 * title.
 */
package com.zalvivio.apply;

import static com.zalvivio.TestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.trydatail.TryDatailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplyAfterTest {

	static ApplyAfter open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAfter.class).putExtra("tryid", 1)
				.putExtra("title", "保湿精华水 150ml");
		ApplyAfter after = Robolectric.buildActivity(ApplyAfter.class, intent).setup().get();
		// The latest dialog at this point is the loading spinner; its closing marks the end of the
		// load.
		final Dialog spinner = ShadowDialog.getLatestDialog();
		until("the share template", () -> !spinner.isShowing());
		assertTrue(TestSupport.text(after).contains("申请成功"));
		return after;
	}

	static void backToDetail(ApplyAfter after) {
		final TryDatailActivity detail = TestSupport.next(after, TryDatailActivity.class);
		until("the trial", () -> TestSupport.text(detail).contains("保湿精华水 150ml"));
		// Leaving must also finish this screen, not only start the detail.
		assertTrue(after.isFinishing());
	}

	@Test
	public void doneAndBackReturnToTheTrial() {
		TestSupport.api();
		ApplyAfter after = open();
		after.findViewById(R.id.bt_success).performClick();
		backToDetail(after);
		after = open();
		after.findViewById(R.id.title_left).performClick();
		backToDetail(after);
	}
}
