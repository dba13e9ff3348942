package com.zalvivio.utils;

import android.content.Context;

/**
 * Drafts of typed text, kept apart from the "user" preferences (any key there counts as logged in).
 */
public class SharedPreference {
	private static final String NAME = "history";

	public static void setHistoryEnter(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getHistoryEnter(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
