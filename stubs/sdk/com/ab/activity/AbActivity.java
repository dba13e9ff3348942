// Stand-in for the AndBase library: base activity with a progress dialog and toasts.
package com.ab.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class AbActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.show();
	}

	public void removeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastInThread(final String text) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				showToast(text);
			}
		});
	}

	public void showToastInThread(final int resId) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				showToast(resId);
			}
		});
	}
}
