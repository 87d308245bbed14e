// Stand-in for the Sina Weibo sign-in SDK (not rebuilt): token and account kept in its preferences.
package com.cyveren.social.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

public class SinaWeibo {
	public static String userId, userNick;

	// Authorized when a token is stored; loads its account
	public static boolean isTokenCorrect(Context c) {
		SharedPreferences p = c.getSharedPreferences("sinaweibo", Context.MODE_PRIVATE);
		userId = p.getString("uid", null);
		userNick = p.getString("nick", null);
		return p.getString("token", null) != null;
	}

	public static void deleteToken(Context c) {
		c.getSharedPreferences("sinaweibo", Context.MODE_PRIVATE).edit().clear().apply();
		userId = userNick = null;
	}
}
