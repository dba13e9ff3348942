/*
 * Robolectric tests of trial reports: writing one with a camera photo through JoininActivity,
 * seeing it and its photo in TryReportActivity, and editing it from the detail screen, plus
 * paging, network failure, long text, row reuse and per-row photo scrolling in the report list.
 * Most tests put rows straight into ApiServer's shared "reports" table under their own trial ids
 * 801 to 805. They remove those rows in finally blocks, and they save and restore the static
 * Util.currentPage, so later tests see the same state. Native graphics mode lets photo() draw and
 * JPEG-encode a real bitmap.
 */
package com.zalvivio.tryreport;

import static com.zalvivio.TestSupport.until;
import static com.zalvivio.trydatail.TryDatailTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.trydatail.TryDatailActivity;
import com.zalvivio.trydatail.TryDatailTest;
import com.zalvivio.trys.MoreImageActivity;
import com.zalvivio.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryReportActivityTest {

	/**
	 * Writes a 40×30 JPEG of one solid colour to file, creating its folders first, much as a
	 * camera app fills the EXTRA_OUTPUT file it was given.
	 */
	static void photo(File file, int colour) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Returns the first row in the reports table whose username matches, or null when there is
	 * none.
	 */
	static ApiServer.Row report(String name) {
		return ApiServer.table("reports").stream().filter(r -> r.s("username").equals(name)).findFirst().orElse(null);
	}

	/** A report of the trial at the stand-in, written by no one who logs in. */
	static ApiServer.Row report(int tryid, String title, String content, String images) {
		ApiServer.Row r = new ApiServer.Row();
		// Ids start at 8000 plus the table's current size, so rows built and added one at a time
		// get distinct ids: 8000, then 8001, and so on.
		r.put("id", 8000 + ApiServer.table("reports").size());
		r.put("tryid", tryid);
		r.put("userid", 9100);
		r.put("username", "读者");
		r.put("cover", "http://img.tryapp.example/try/3.jpg");
		r.put("reporttitle", title);
		r.put("reportcontent", content);
		r.put("imagestrs", images);
		r.put("reportdate", "2025-01-01 10:00:00");
		return r;
	}

	/**
	 * Opens the report list of one trial with a fixed "title" extra; the component is set by
	 * package name and class name, so no Context is needed.
	 */
	static TryReportActivity open(int tryid) {
		Intent intent = new Intent().setClassName("com.zalvivio", TryReportActivity.class.getName()).putExtra("tryid", tryid)
				.putExtra("title", "试用");
		return Robolectric.buildActivity(TryReportActivity.class, intent).setup().get();
	}

	@Before
	public void setUp() {
		TestSupport.api();
		// Marks external storage as mounted before each test, for code that checks its state
		// before writing photo files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void reportWithAPhotoIsStoredListedAndEdited() throws IOException {
		String name = TestSupport.newUser().s("username");
		TryDatailActivity detail = TryDatailTest.open(3);
		// On trial 3 with no report yet, the apply button opens the report form.
		detail.findViewById(R.id.bt_apply).performClick();
		JoininActivity form = TestSupport.next(detail, JoininActivity.class);
		((EditText) form.findViewById(R.id.et_title)).setText("防晒很轻薄");
		((EditText) form.findViewById(R.id.et_content)).setText("用了两周，不油腻，不搓泥。");

		form.findViewById(R.id.bt_add_camera).performClick();
		// The started camera intent is read back to find the EXTRA_OUTPUT URI where the form
		// expects the picture.
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFFE91E63);
		// The result is RESULT_OK with no data intent, the way a camera reports a photo it wrote
		// to EXTRA_OUTPUT.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		// Clears the queue of started activities so the camera intent is not left ahead of the
		// activities looked for later.
		shadowOf(form).clearNextStartedActivities();
		// After one photo the grid counts 2, one cell more than the number of photos; the edit
		// form is later checked for the same 2.
		assertEquals(2, ((GridView) form.findViewById(R.id.myGrid)).getCount());

		form.findViewById(R.id.bt_send).performClick();
		until("the report sent", form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		ApiServer.Row stored = report(name);
		assertEquals("防晒很轻薄", stored.s("reporttitle"));
		// One uploaded photo gives exactly one comma-separated entry in the stored imagestrs.
		assertEquals(1, stored.s("imagestrs").split(",").length);

		final TryReportActivity reports = TestSupport.next(form, TryReportActivity.class);
		until("the report listed", () -> TestSupport.text(reports).contains("防晒很轻薄"));
		reports.findViewById(R.id.more_item_image1).performClick();
		MoreImageActivity pictures = TestSupport.next(reports, MoreImageActivity.class);
		// The picture viewer's pager holds one page for the report's single photo.
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.viewpager)).getAdapter().getCount());

		// a list paged elsewhere must not make the edit ask for a later page
		int page = Util.currentPage;
		// Page 5 lies past this user's only report, so the edit only finds the report if it
		// ignores the shared page counter; the old value is restored in finally.
		Util.currentPage = 5;
		try {
			detail = TryDatailTest.open(3);
			// With the user's report stored, the detail button offers to edit the report instead
			// of applying.
			assertEquals("修改报告", TryDatailTest.button(detail));
			detail.findViewById(R.id.bt_apply).performClick();
			final TryDatailActivity d = detail;
			// The edit form is started only after the detail screen has loaded the report, so the
			// test waits for a started activity before calling next().
			until("the edit form", () -> shadowOf(d).peekNextStartedActivity() != null);
			final JoininActivity edit = TestSupport.next(detail, JoininActivity.class);
			assertEquals("防晒很轻薄", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
			assertEquals("用了两周，不油腻，不搓泥。", ((EditText) edit.findViewById(R.id.et_content)).getText().toString().trim());
			// The stored photo is loaded back into the grid, giving the same count of 2 as after
			// the first upload.
			until("its photos", () -> ((GridView) edit.findViewById(R.id.myGrid)).getCount() == 2);
			((EditText) edit.findViewById(R.id.et_content)).setText("用了一个月，依然好用。");
			edit.findViewById(R.id.bt_send).performClick();
			until("the edit sent", edit::isFinishing);
			assertEquals("用了一个月，依然好用。", report(name).s("reportcontent"));
			// Changing only the content keeps the single photo: imagestrs still has one entry
			// after the resend.
			assertEquals(1, report(name).s("imagestrs").split(",").length);
		} finally {
			Util.currentPage = page;
		}
	}

	@Test
	public void aRefusedReportClosesTheSpinner() {
		TestSupport.newUser();
		// Trial 999 is refused by the server with the "not found" message awaited below; the
		// intent carries Util.tryFlag as "flag".
		Intent intent = new Intent().putExtra("tryid", 999).putExtra("flag", Util.tryFlag);
		final JoininActivity form = Robolectric.buildActivity(JoininActivity.class,
				intent.setClassName("com.zalvivio", JoininActivity.class.getName())).setup().get();
		((EditText) form.findViewById(R.id.et_content)).setText("内容");
		form.findViewById(R.id.bt_send).performClick();
		until("the refusal", () -> "试用不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the progress dialog opened by the submit must be closed and the form
		// must stay open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!form.isFinishing());
	}

	@Test
	public void aPageRefusedOnceIsAskedForAgain() {
		List<ApiServer.Row> reports = ApiServer.table("reports");
		// Ten rows fill the first page exactly at ApiServer's default page size of 10, so page 2
		// starts out empty.
		for (int i = 0; i < 10; i++) {
			reports.add(report(801, "报告" + i, "内容", ""));
		}
		int page = Util.currentPage;
		try {
			TryReportActivity list = open(801);
			final AbPullListView view = (AbPullListView) list.findViewById(R.id.try_report_listview);
			until("the first page", () -> rows(view) == 10);
			// The footer asks for page 2, which is empty, so the end-of-list toast appears.
			view.getFooterView().performClick();
			until("the end of the list", () -> "已加载到最后".equals(ShadowToast.getTextOfLatestToast()));
			// The report list is served newest-added first, so a row inserted at the front of the
			// table comes last and lands alone on page 2.
			reports.add(0, report(801, "更早的报告", "内容", ""));
			// The footer is clicked again on every check until an 11th row shows, so one refused
			// page must not stop the list from asking for it again.
			until("the second page", () -> {
				view.getFooterView().performClick();
				return rows(view) == 11;
			});
		} finally {
			reports.removeIf(r -> r.i("tryid") == 801);
			Util.currentPage = page;
		}
	}

	@Test
	public void aFailedRefreshSaysSo() throws IOException {
		ApiServer.table("reports").add(report(802, "报告", "内容", ""));
		// The socket is bound to a free port and closed at once, leaving a port with nothing
		// listening, so connections to it are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			TryReportActivity list = open(802);
			AbPullListView view = (AbPullListView) list.findViewById(R.id.try_report_listview);
			until("the report", () -> rows(view) == 1);
			// Pointing the HTTPS proxy at that closed port only after the first page has loaded
			// makes the pull refresh, and not the first load, fail.
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
			TestSupport.pull(view);
			until("the failure told", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestSupport.api();
			ApiServer.table("reports").removeIf(r -> r.i("tryid") == 802);
		}
	}

	@Test
	public void aLongReportWithoutPhotosOpensAndClosesItsText() {
		StringBuilder text = new StringBuilder();
		// Twenty day entries make the content long enough to be cut in the folded row, which is
		// the case where the expand checkbox is shown.
		for (int i = 0; i < 20; i++) {
			text.append("第").append(i).append("天，用后皮肤依然水润，不油不干。");
		}
		ApiServer.table("reports").add(report(803, "长报告", text.toString(), ""));
		try {
			TryReportActivity list = open(803);
			until("the report", () -> TestSupport.text(list).contains("长报告"));
			CheckBox whole = (CheckBox) list.findViewById(R.id.cb_delete_msg);
			TextView content = (TextView) list.findViewById(R.id.list_item_try_report_content);
			assertTrue(whole.isShown());
			whole.performClick();
			// Checking the box lifts the line limit to Integer.MAX_VALUE; clicking the text then
			// folds it back to 3 lines.
			assertEquals(Integer.MAX_VALUE, content.getMaxLines());
			content.performClick();
			assertEquals(3, content.getMaxLines());
		} finally {
			ApiServer.table("reports").removeIf(r -> r.i("tryid") == 803);
		}
	}

	@Test
	public void aRowThatShowedAnEmptyReportShowsTheNextOnesText() {
		// A report with empty content is listed first, so its row is the one reused after the
		// refresh.
		ApiServer.table("reports").add(report(804, "空报告", "", ""));
		try {
			TryReportActivity list = open(804);
			until("the empty report", () -> TestSupport.text(list).contains("空报告"));
			// The new report is served first after the refresh and takes over the row that showed
			// the empty report; its content must appear rather than the earlier blank.
			ApiServer.table("reports").add(report(804, "新报告", "新报告的内容", ""));
			TestSupport.pull(list.findViewById(R.id.try_report_listview));
			until("the new report's text", () -> TestSupport.text(list).contains("新报告\n") && TestSupport.text(list).contains("新报告的内容"));
		} finally {
			ApiServer.table("reports").removeIf(r -> r.i("tryid") == 804);
		}
	}

	@Test
	public void eachRowsArrowsStepFromItsOwnPlace() {
		// Builds eight comma-separated photo URLs, numbered 1 to 8, shared by both reports, so
		// each row has photos to scroll through.
		StringBuilder photos = new StringBuilder("http://img.tryapp.example/try/1.jpg");
		for (int i = 2; i <= 8; i++) {
			photos.append(",http://img.tryapp.example/try/").append(i).append(".jpg");
		}
		ApiServer.table("reports").add(report(805, "一", "内容", photos.toString()));
		ApiServer.table("reports").add(report(805, "二", "内容", photos.toString()));
		try {
			TryReportActivity list = open(805);
			final AbPullListView view = (AbPullListView) list.findViewById(R.id.try_report_listview);
			// At least three children are awaited because child 0 is skipped and the two report
			// rows are taken as children 1 and 2.
			until("both reports", () -> rows(view) == 2 && view.getChildCount() >= 3);
			View first = view.getChildAt(1), second = view.getChildAt(2);
			first.findViewById(R.id.right).performClick();
			first.findViewById(R.id.right).performClick();
			second.findViewById(R.id.right).performClick();
			// Two clicks on the first row give 100 and one click on the second gives 50, so each
			// click steps 50 pixels from that row's own position; a shared position would give the
			// second row 150.
			assertEquals(100, first.findViewById(R.id.horizontalscrollview).getScrollX());
			assertEquals(50, second.findViewById(R.id.horizontalscrollview).getScrollX());
		} finally {
			ApiServer.table("reports").removeIf(r -> r.i("tryid") == 805);
		}
	}
}
