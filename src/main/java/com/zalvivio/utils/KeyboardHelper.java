/*
 * One static helper that asks the input method service to close the soft keyboard.
 */
package com.zalvivio.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

	/** Hides the soft keyboard of the view's window. */
	public static void hide(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hides it whether it was opened implicitly or by the user.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
