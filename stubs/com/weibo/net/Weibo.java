// Stand-in for the Sina Weibo sign-in SDK (not rebuilt): authorizing ends at once, so results are ignored.
package com.weibo.net;

import android.content.Intent;

public class Weibo {
	private static final Weibo instance = new Weibo();

	public static Weibo getInstance() {
		return instance;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
