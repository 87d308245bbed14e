// Stand-in for the QZone sign-in SDK (not rebuilt): authorizes a stand-in account, kept in its preferences.
package com.cyveren.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

public class QZone {
	private static QZone instance;
	private SharedPreferences prefs;
	public String mOpenId;

	public interface OAuthListener {
		void onFailed();
		void onCompelete();
	}

	// One instance; rereads the stored authorization on each fetch
	public static synchronized QZone getInstance(Context c) {
		if (instance == null) instance = new QZone();
		instance.prefs = c.getSharedPreferences("qzone", Context.MODE_PRIVATE);
		instance.mOpenId = instance.prefs.getString("openid", null);
		return instance;
	}

	public boolean satisfyConditions() {
		return mOpenId != null;
	}

	public void auth(OAuthListener l) {
		mOpenId = "qzone_stub_1";
		prefs.edit().putString("openid", mOpenId).putString("nick", "QQ空间用户").apply();
		l.onCompelete();
	}

	public void getUserInfo(Callback cb) {
		if (mOpenId == null) cb.onFail(-1, "not authorized");
		else cb.onSuccess(new UserInfo(prefs.getString("nick", null)));
	}

	public void logout() {
		mOpenId = null;
		prefs.edit().clear().apply();
	}
}
