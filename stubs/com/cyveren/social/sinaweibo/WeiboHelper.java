// Stand-in for the Sina Weibo sign-in SDK (not rebuilt): authorizes a stand-in account; answers on the main looper, as after the SDK's page.
package com.cyveren.social.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeiboHelper {
	public interface RequestTokenListener {
		void onCompleted();
		void onFailed();
	}

	public static void reqAccessToken(Activity a, final RequestTokenListener l) {
		a.getSharedPreferences("sinaweibo", Context.MODE_PRIVATE).edit().putString("token", "sina_token_1")
				.putString("uid", "sina_stub_1").putString("nick", "新浪用户").apply();
		SinaWeibo.isTokenCorrect(a); // sets userId, userNick
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onCompleted();
			}
		});
	}
}
