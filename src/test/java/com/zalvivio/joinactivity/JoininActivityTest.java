/*
 * Walks the join form end to end. openForm loads event 1's detail, clicks join while logged in,
 * and takes the JoininActivity it starts. Photos enter two ways: a file written where the camera
 * intent's EXTRA_OUTPUT points, and a gallery pick resolved through the Gallery provider. Sending
 * uploads them with the text into ApiServer's replies table, and MoreReplyActivity then opens.
 * Other cases cover a picked file deleted before sending, empty text, and a token the server
 * rejects.
 */
package com.zalvivio.joinactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalvivio.AppContext;
import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.avtivtydatail.ActivityDatailActivity;
import com.zalvivio.login.LoginActivity;
import com.zalvivio.more.MoreReplyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoininActivityTest {

	/** The gallery: answers a picture's path as MediaStore does. */
	public static class Gallery extends ContentProvider {
		static String path;
		public boolean onCreate() { return true; }
		/**
		 * Ignores every argument and returns one row holding the static path. A test must
		 * therefore set path before the activity resolves the picked uri.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		TestSupport.api();
		// Reports external storage as mounted for the photo-handling code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.login("demo", "123456");
	}

	/**
	 * Writes a real 40x30 JPEG at quality 90, creating parent folders first. Native graphics mode
	 * makes compress emit actual image bytes.
	 */
	static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Login already happened in setUp, so the join click goes straight to the form, and
	 * TestSupport.next takes the intent it started.
	 */
	static JoininActivity openForm() {
		ActivityDatailActivity d = Robolectric.buildActivity(ActivityDatailActivity.class,
				new Intent().putExtra("eventId", 1)).setup().get();
		TestSupport.until("detail", () -> d.findViewById(R.id.bt_want_join).isShown());
		d.findViewById(R.id.bt_want_join).performClick();
		return TestSupport.next(d, JoininActivity.class);
	}

	@Test
	public void joiningSendsTextAndPhotosAndShowsTheReply() throws Exception {
		JoininActivity j = openForm();
		assertTrue(TestSupport.text(j).contains("参加活动"));
		assertEquals(View.GONE, j.findViewById(R.id.linearLayout_title).getVisibility());
		((EditText) j.findViewById(R.id.et_content)).setText("我的护肤心得 " + System.nanoTime());
		String said = ((EditText) j.findViewById(R.id.et_content)).getText().toString();

		j.findViewById(R.id.bt_add_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(j).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the photo at the path of the EXTRA_OUTPUT uri, then reports RESULT_OK with no
		// data, as a camera that saved to that uri would.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(j).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		Gallery.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "g.jpg").getPath();
		picture(new File(Gallery.path));
		j.findViewById(R.id.bt_add_phone).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(j).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(j).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/1")));
		GridView grid = (GridView) j.findViewById(R.id.myGrid);
		// The grid reports 3 adapter items after the two photos, and it is now visible.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.isShown());

		List<ApiServer.Row> replies = ApiServer.table("replies");
		int before = replies.size();
		((EditText) j.findViewById(R.id.et_content)).setText("");
		j.findViewById(R.id.bt_send).performClick();
		TestSupport.until("refused", () -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) j.findViewById(R.id.et_content)).setText(said);
		j.findViewById(R.id.bt_send).performClick();
		TestSupport.until("sent", j::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Exactly one new row was added, so the last row is this send.
		assertEquals(before + 1, replies.size());
		ApiServer.Row row = replies.get(replies.size() - 1);
		assertEquals(said, row.s("eventreply"));
		assertEquals("demo", row.s("username"));
		// imagestrs holds a comma-separated list of URLs, one for each photo sent.
		String[] urls = row.s("imagestrs").split(",");
		assertEquals(2, urls.length);
		// The part of the URL from /upload/ on must be a key in ApiServer.files, which shows the
		// photo bytes were uploaded and not only named.
		assertTrue(ApiServer.files.containsKey(urls[0].substring(urls[0].indexOf("/upload/"))));

		// After sending, the form opens MoreReplyActivity, which lists the new reply under event
		// 1's title.
		MoreReplyActivity more = TestSupport.next(j, MoreReplyActivity.class);
		TestSupport.until("reply listed", () -> TestSupport.text(more).contains(said));
		assertTrue(TestSupport.text(more).contains("晒出你的护肤心得"));
	}

	@Test
	public void aPictureGoneBeforeSendingIsLeftOut() throws Exception {
		JoininActivity j = openForm();
		((EditText) j.findViewById(R.id.et_content)).setText("图片已删除 " + System.nanoTime());
		String said = ((EditText) j.findViewById(R.id.et_content)).getText().toString();
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
		Gallery.path = f.getPath();
		picture(f);
		j.findViewById(R.id.bt_add_phone).performClick();
		shadowOf(j).receiveResult(shadowOf(j).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/1")));
		// The picked file is deleted after it joined the form but before sending. The reply still
		// goes out, with an empty imagestrs.
		assertTrue(f.delete());
		List<ApiServer.Row> replies = ApiServer.table("replies");
		try {
			j.findViewById(R.id.bt_send).performClick();
			TestSupport.until("sent", j::isFinishing);
			ApiServer.Row row = replies.get(replies.size() - 1);
			assertEquals(said, row.s("eventreply"));
			assertEquals("", row.s("imagestrs"));
		} finally {
			// Removes this run's reply by its unique text, so the replies table stays as other
			// tests expect.
			replies.removeIf(r -> said.equals(r.s("eventreply")));
		}
	}

	@Test
	public void emptyTextIsRefused() {
		JoininActivity j = openForm();
		int before = ApiServer.table("replies").size();
		j.findViewById(R.id.bt_send).performClick();
		TestSupport.until("toast", () -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, ApiServer.table("replies").size());
		assertTrue(!j.isFinishing());
	}

	@Test
	public void expiredLoginSendsTheUserToLogIn() {
		JoininActivity j = openForm();
		((EditText) j.findViewById(R.id.et_content)).setText("过期");
		((AppContext) j.getApplication()).setToken("expired");
		j.findViewById(R.id.bt_send).performClick();
		TestSupport.until("refused", j::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
	}
}
