// Stand-in for the Sina Weibo sign-in SDK (not rebuilt): authorizes a stand-in account at once.
package com.cyveren.social.sinaweibo;

import android.app.Activity;

public class WeiboHelper {
	public interface RequestTokenListener {
		void onCompleted();
		void onFailed();
	}

	public static void reqAccessToken(Activity a, RequestTokenListener l) {
		a.getSharedPreferences("sinaweibo", 0).edit().putString("token", "sina_token_1")
				.putString("uid", "sina_stub_1").putString("nick", "新浪用户").apply();
		SinaWeibo.isTokenCorrect(a); // sets userId, userNick
		l.onCompleted();
	}
}
