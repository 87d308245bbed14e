/*
 * The current user lives in LoginManager.user; getInstance fills it once from the user_info
 * preferences, save writes both, and delete empties only the preferences.
 */
package com.cyveren.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyveren.lib.util.Tools;
import com.cyveren.recipeframe.common.LoginManager;
import com.cyveren.webapi.bean.Bean;

/**
 * The logged-in user, also the login reply.
 */
public class UserInfo extends Bean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String nick;

	public static synchronized UserInfo getInstance(Context context) {
		if (LoginManager.user == null) {
			SharedPreferences prefs = prefs(context);
			// With no saved record this instance has null id and nick, yet it is still returned
			// and kept, and hasLogin reports false.
			UserInfo user = new UserInfo();
			user.id = prefs.getString("id", null);
			user.nick = prefs.getString("nick", null);
			LoginManager.user = user;
		}
		return LoginManager.user;
	}

	public boolean hasLogin() {
		return !Tools.isEmptyString(id);
	}

	public void save(Context context) {
		prefs(context).edit().putString("id", id).putString("nick", nick).commit();
		// Replaces whatever instance getInstance handed out earlier.
		LoginManager.user = this;
	}

	/**
	 * Empties the record; LoginManager.logOutManager drops this instance.
	 */
	public void delete(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}
}
