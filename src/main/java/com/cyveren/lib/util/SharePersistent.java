/*
 * Wraps a private preferences file named share_persistent behind one shared instance; each call
 * opens the file from the given context.
 */
package com.cyveren.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in one SharedPreferences file.
 */
public class SharePersistent {
	private static final SharePersistent instance = new SharePersistent();

	public static SharePersistent getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("share_persistent", Context.MODE_PRIVATE);
	}

	public void putString(Context context, String key, String value) {
		// commit writes the change before the call returns.
		prefs(context).edit().putString(key, value).commit();
	}

	public String getString(Context context, String key) {
		// A missing key reads as "", which FeedbackActivity puts into empty fields.
		return prefs(context).getString(key, "");
	}

	public void deletePerference(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
