// Stand-in for the Renren sign-in SDK (not rebuilt): its session is its own preferences file.
package com.cyveren.social.renren;

import android.content.Context;

public class RenrenOAuthObject {
	public RenrenOAuthObject(Context c) {
	}

	public void clearSession(Context c) {
		c.getSharedPreferences("renren", Context.MODE_PRIVATE).edit().clear().apply();
	}
}
