package com.zalvivio.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zalvivio.R;

/**
 * The "M币 added" notice shown after a share, as a centred toast of layout dialog_add_mb.
 */
public class ToastHelper {

	public static void show(Context context) {
		Toast toast = new Toast(context);
		toast.setView(LayoutInflater.from(context).inflate(R.layout.dialog_add_mb, null));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
