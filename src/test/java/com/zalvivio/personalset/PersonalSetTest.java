/*
 * Drives the profile settings screen under Robolectric against the ApiServer tables. setUp mounts
 * external storage and creates a user with a unique name and an empty age, skin and face. Each
 * test then opens PersonalSetActivity, edits fields or picks values, taps submit and checks the
 * server row, the "user" preferences or the screen started next. The helpers script the choice
 * dialogs, the avatar popup and the camera, gallery and crop round trips. They must run in the
 * order the screen asks for them: popup starts the capture or gallery request, picture writes the
 * image file, and crop answers the crop request that follows.
 */
package com.zalvivio.personalset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvivio.R;
import com.zalvivio.TestSupport;
import com.zalvivio.apply.ApplyActivity;
import com.zalvivio.joinactivity.JoininActivity;
import com.zalvivio.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalSetTest {
	/**
	 * Row made in setUp. The test reads it again after saving, so the assertions see the values
	 * the screen sent.
	 */
	private ApiServer.Row user;

	@Before
	public void setUp() {
		// Mounted storage is the default for every test; the storage test unmounts it before
		// opening the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.api();
		// nanoTime modulo 100000000 keeps at most eight digits, e.g. 1234567890123 % 100000000 =
		// 67890123, which gives username s67890123 and a matching email that is unlikely to clash
		// with users from earlier tests.
		String name = "s" + System.nanoTime() % 100000000;
		// Age, skin and face start empty, so the saved values checked later can only come from
		// this test's picks and upload.
		user = TestSupport.newUser("username", name, "truename", "张小花", "qq", "20001",
				"mobile", "13900000001", "address", "杭州市示例路3号", "email", name + "@example.com", "age", "", "skin", "", "face", "");
	}

	/**
	 * A null intent opens the plain settings screen; an ApplyFlag extra selects where the screen
	 * goes after a successful save.
	 */
	private static PersonalSetActivity open(Intent intent) {
		return Robolectric.buildActivity(PersonalSetActivity.class, intent).setup().get();
	}

	/**
	 * Taps a row, then clicks position item in the list of the newest dialog; the dialog must
	 * close on that click, so a choice that leaves it open fails here.
	 */
	private static void pick(View row, int item) {
		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.claim_dialog_listview);
		// performItemClick needs a row view, so one is built from the adapter for that position;
		// the position and the id are both the index.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Tapping the avatar opens a popup window; it is found as the application's latest popup and
	 * the given button in its content is clicked.
	 */
	private static void popup(Activity screen, int button) {
		screen.findViewById(R.id.img_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/**
	 * Writes a 120x90 solid blue JPEG at quality 90, so the file exists and decodes when crop
	 * reads it back.
	 */
	private static void picture(File file) throws Exception {
		Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Answers the crop step as the system's crop screen would; the cropped avatar. */
	private static Bitmap crop(Activity screen, Uri picture) throws Exception {
		// The crop request must be the next activity started for a result and must carry the very
		// Uri the picture was written to.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture, crop.getData());
		byte[] file = Files.readAllBytes(Paths.get(picture.getPath()));
		// Scaling the decoded picture to 70x70 lets the save test tell the cropped upload from the
		// 120-pixel source by its width.
		Bitmap face = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(file, 0, file.length), 70, 70, true);
		// The cropped bitmap is returned under the "data" extra; assertSame then requires the
		// avatar view to show that same object, not a copy.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		assertSame(face, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_head)).getDrawable()).getBitmap());
		return face;
	}

	@Test
	public void savingSendsTheFieldsAndTheCameraAvatar() throws Exception {
		PersonalSetActivity screen = open(null);
		// Each field is matched with a trailing newline, so it must end a text on the screen
		// rather than only begin a longer one.
		String shown = TestSupport.text(screen);
		for (String field : new String[] {user.s("username"), "张小花", "20001", "13900000001", "杭州市示例路3号", user.s("email")}) {
			assertTrue(field, shown.contains(field + "\n"));
		}
		// Age item 1 and skin item 3 are the choices that the checks below read back as 20-24 and
		// the sensitive-skin label.
		pick(screen.findViewById(R.id.more_age_rl), 1);
		pick(screen.findViewById(R.id.more_skin_rl), 3);
		assertTrue(TestSupport.text(screen).contains("20-24\n肤质\n敏感\n"));
		// Camera path: the capture request names its output file in EXTRA_OUTPUT, the test writes
		// the picture there and answers with null data, so the screen has to take the photo from
		// that file.
		popup(screen, R.id.bt_camera);
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(photo.getPath()));
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		crop(screen, photo);
		screen.findViewById(R.id.bt_submit).performClick();
		// Saving finishes the screen; only after that are the server row and the preferences
		// compared.
		TestSupport.until("save", screen::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("20-24", user.s("age"));
		assertEquals("敏感", user.s("skin"));
		String face = user.s("face");
		// Stripping the image host from the face URL gives the key into ApiServer.files; the
		// uploaded bytes must decode 70 pixels wide, the cropped size, not the 120-pixel photo.
		byte[] sent = ApiServer.files.get(face.replace("http://img.tryapp.example", ""));
		assertEquals(70, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		// The save also writes the new face URL and skin into the "user" preferences.
		SharedPreferences sp = screen.getSharedPreferences("user", 0);
		assertEquals(face, sp.getString("face", ""));
		assertEquals("敏感", sp.getString("skin", ""));
	}

	@Test
	public void aGalleryPictureIsCroppedAndTheApplyFlowGoesOn() throws Exception {
		// ApplyFlag "usermsg" with tryid 5 makes the screen go on to ApplyActivity with that same
		// tryid once saved.
		PersonalSetActivity screen = open(new Intent().putExtra("ApplyFlag", "usermsg").putExtra("tryid", 5));
		popup(screen, R.id.bt_phone);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The gallery answer is a file Uri on external storage, which the crop request must then
		// carry unchanged.
		File file = new File(Environment.getExternalStorageDirectory(), "gallery.jpg");
		picture(file);
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		crop(screen, Uri.fromFile(file));
		screen.findViewById(R.id.bt_submit).performClick();
		TestSupport.until("save", screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ApplyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("tryid", 0));
		// The avatar taken from a JPEG in the gallery is stored under a .png name on the server
		// row.
		assertTrue(user.s("face").endsWith(".png"));
	}

	@Test
	public void theJoinFlowsGoOnToJoininWithTheEvent() {
		// Both flags must lead to JoininActivity with the event id, title and flag passed on; the
		// profile from setUp passes the checks, so submit goes straight through.
		for (String flag : new String[] {"wantjoin", "moreply"}) {
			PersonalSetActivity screen = open(new Intent().putExtra("ApplyFlag", flag).putExtra("eventid", 7)
					.putExtra("eventtitle", "活动7").putExtra("flag", Util.activityFlag));
			screen.findViewById(R.id.bt_submit).performClick();
			TestSupport.until("save", screen::isFinishing);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(JoininActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(flag, 7, next.getIntExtra("eventid", 0));
			assertEquals(flag, "活动7", next.getStringExtra("eventtitle"));
			assertEquals(Util.activityFlag, next.getIntExtra("flag", 0));
		}
	}

	@Test
	public void badFieldsAndMissingStorageAreReported() {
		// Unmounted storage is reported once when the screen opens and again when the camera is
		// chosen, which makes two toasts, and no capture request starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PersonalSetActivity screen = open(null);
		assertEquals("存储卡不可用", ShadowToast.getTextOfLatestToast());
		popup(screen, R.id.bt_camera);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		// Each case is a field id, a bad value and the expected toast: a blank name, a name with a
		// digit, an empty QQ, mobile or address, and an email with no dot after the @.
		Object[][] cases = {{R.id.et_truename, " ", "真实姓名不能为空"}, {R.id.et_truename, "张3", "真实姓名只能是中文或字母"},
				{R.id.et_qqnumber, "", "QQ号不能为空"}, {R.id.et_mobile, "", "手机号不能为空"},
				{R.id.et_contact_address, "", "收货地址不能为空"}, {R.id.et_email, "a@b", "邮箱格式不正确"}};
		for (Object[] c : cases) {
			EditText field = (EditText) screen.findViewById((Integer) c[0]);
			// The good value is restored after each case, so only one field is bad per submit.
			String good = field.getText().toString();
			field.setText((String) c[1]);
			screen.findViewById(R.id.bt_submit).performClick();
			TestSupport.until((String) c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			// A refusal must leave no dialog showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			field.setText(good);
		}
		// No case saves: the screen stays open and the server still holds the true name from
		// setUp.
		assertFalse(screen.isFinishing());
		assertEquals("张小花", user.s("truename"));
	}
}
