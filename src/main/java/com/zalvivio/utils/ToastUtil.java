/*
 * Both overloads end in one path that shows a short toast directly on the main thread and posts it
 * there from any other thread.
 */
package com.zalvivio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts; callable from any thread (worker threads post to the main looper).
 */
public class ToastUtil {

	public static void showToast(Context context, int resId) {
		// The string is resolved on the calling thread, before any hand-off.
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String text) {
		// A worker thread without a looper gets null here, which also takes the post branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
