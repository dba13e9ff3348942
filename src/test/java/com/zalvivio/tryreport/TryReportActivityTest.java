package com.zalvivio.tryreport;

import static com.zalvivio.TestSupport.until;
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
import android.widget.EditText;
import android.widget.GridView;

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

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryReportActivityTest {

	static void photo(File file, int colour) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static ApiServer.Row report(String name) {
		return ApiServer.table("reports").stream().filter(r -> r.s("username").equals(name)).findFirst().orElse(null);
	}

	@Before
	public void setUp() {
		TestSupport.api();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void reportWithAPhotoIsStoredListedAndEdited() throws IOException {
		String name = TestSupport.newUser().s("username");
		TryDatailActivity detail = TryDatailTest.open(3);
		detail.findViewById(R.id.bt_apply).performClick();
		JoininActivity form = TestSupport.next(detail, JoininActivity.class);
		((EditText) form.findViewById(R.id.et_title)).setText("防晒很轻薄");
		((EditText) form.findViewById(R.id.et_content)).setText("用了两周，不油腻，不搓泥。");

		form.findViewById(R.id.bt_add_camera).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFFE91E63);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(form).clearNextStartedActivities();
		assertEquals(2, ((GridView) form.findViewById(R.id.myGrid)).getCount());

		form.findViewById(R.id.bt_send).performClick();
		until("the report sent", form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		ApiServer.Row stored = report(name);
		assertEquals("防晒很轻薄", stored.s("reporttitle"));
		assertEquals(1, stored.s("imagestrs").split(",").length);

		final TryReportActivity reports = TestSupport.next(form, TryReportActivity.class);
		until("the report listed", () -> TestSupport.text(reports).contains("防晒很轻薄"));
		reports.findViewById(R.id.more_item_image1).performClick();
		MoreImageActivity pictures = TestSupport.next(reports, MoreImageActivity.class);
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.viewpager)).getAdapter().getCount());

		// a list paged elsewhere must not make the edit ask for a later page
		int page = Util.currentPage;
		Util.currentPage = 5;
		try {
			detail = TryDatailTest.open(3);
			assertEquals("修改报告", TryDatailTest.button(detail));
			detail.findViewById(R.id.bt_apply).performClick();
			final TryDatailActivity d = detail;
			until("the edit form", () -> shadowOf(d).peekNextStartedActivity() != null);
			final JoininActivity edit = TestSupport.next(detail, JoininActivity.class);
			assertEquals("防晒很轻薄", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
			assertEquals("用了两周，不油腻，不搓泥。", ((EditText) edit.findViewById(R.id.et_content)).getText().toString().trim());
			until("its photos", () -> ((GridView) edit.findViewById(R.id.myGrid)).getCount() == 2);
			((EditText) edit.findViewById(R.id.et_content)).setText("用了一个月，依然好用。");
			edit.findViewById(R.id.bt_send).performClick();
			until("the edit sent", edit::isFinishing);
			assertEquals("用了一个月，依然好用。", report(name).s("reportcontent"));
			assertEquals(1, report(name).s("imagestrs").split(",").length);
		} finally {
			Util.currentPage = page;
		}
	}

	@Test
	public void aRefusedReportClosesTheSpinner() {
		TestSupport.newUser();
		Intent intent = new Intent().putExtra("tryid", 999).putExtra("flag", Util.tryFlag);
		final JoininActivity form = Robolectric.buildActivity(JoininActivity.class,
				intent.setClassName("com.zalvivio", JoininActivity.class.getName())).setup().get();
		((EditText) form.findViewById(R.id.et_content)).setText("内容");
		form.findViewById(R.id.bt_send).performClick();
		until("the refusal", () -> "试用不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!form.isFinishing());
	}
}
