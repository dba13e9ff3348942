package com.zalvivio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.login.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** What the screen tests share: the API stand-in, waiting on the main looper, the screen's text, logging in. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the API stand-in once and points the JVM's proxy settings at it. */
	public static void api() {
		try {
			standin.ApiServer.startOnce();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	/** Starts the activity that the screen started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null
				|| !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A new user at the stand-in, with demo's profile and password and the given fields (name, value, ...),
	 * logged in through LoginActivity; returns the user's row.
	 */
	public static standin.ApiServer.Row newUser(Object... fields) {
		api();
		java.util.List<standin.ApiServer.Row> users = standin.ApiServer.table("users");
		standin.ApiServer.Row u = new standin.ApiServer.Row();
		for (String key : new String[] {"password", "truename", "mobile", "address", "email", "face"}) {
			u.put(key, users.get(0).get(key));
		}
		u.put("userid", 900000 + users.size());
		u.put("username", "u" + System.nanoTime() % 100000000);
		u.put("mb", 0);
		for (int i = 0; i < fields.length; i += 2) {
			u.put((String) fields[i], fields[i + 1]);
		}
		users.add(u);
		login(u.s("username"), "123456");
		return u;
	}

	/** Logs in through LoginActivity, as a user does. */
	public static void login(String user, String password) {
		api();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_userName_email)).setText(user);
		((EditText) login.findViewById(R.id.login_passWord)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		until("login", login::isFinishing);
	}

	/** Pulls the list down past its threshold and lets go, as a refreshing finger does. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + i * 30, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 320, 0));
	}
}
