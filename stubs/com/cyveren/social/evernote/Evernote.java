// Stand-in for the Evernote sign-in SDK (not rebuilt): authorizes a stand-in account, kept in its preferences.
package com.cyveren.social.evernote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Evernote {
	private final SharedPreferences prefs;

	public Evernote(Activity a) {
		prefs = a.getSharedPreferences("evernote", Context.MODE_PRIVATE);
	}

	public boolean isAuth() {
		return prefs.getString("token", null) != null;
	}

	public void cancelAuth() {
		prefs.edit().clear().apply();
	}

	public void startAuth(EvernoteRequestListener l) {
		prefs.edit().putString("token", "evernote_token_1").apply();
		l.completed();
	}

	public boolean isAuthcomplete() {
		return isAuth();
	}
}
