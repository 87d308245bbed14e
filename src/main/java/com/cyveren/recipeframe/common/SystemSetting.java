package com.cyveren.recipeframe.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemSetting {
	private final SharedPreferences prefs;

	private SystemSetting(Context context) {
		prefs = context.getSharedPreferences("system_setting", Context.MODE_PRIVATE);
	}

	public static SystemSetting getInstance(Context context) {
		return new SystemSetting(context);
	}

	/**
	 * true until the favourites on this device have been synced, or there were none.
	 */
	public boolean needSynUserCollects() {
		return !prefs.getBoolean("syn_user_collects", false);
	}

	public void setSynUserCollects() {
		prefs.edit().putBoolean("syn_user_collects", true).commit();
	}
}
