// Stand-in for the Tencent Weibo sign-in SDK (not rebuilt): keeps the grant from TencentAuthActivity in its preferences.
package com.cyveren.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TencentWeibo {
	public static final int REQUEST_OAUTH = 3201;
	private static final String[] KEYS = {"access_token", "openid", "name"};
	private final Activity activity;
	private final SharedPreferences prefs;

	public interface TencentWeiboListener {
		void onError();
		void onComplete(JSONObject response);
	}

	public TencentWeibo(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("tencentweibo", Context.MODE_PRIVATE);
	}

	public boolean hasOAuthed() {
		return prefs.getString("access_token", null) != null;
	}

	public void deleteToken() {
		prefs.edit().clear().apply();
	}

	public String getOpenId() {
		return prefs.getString("openid", null);
	}

	public void getOAuthV2ImplicitGrant() {
		activity.startActivityForResult(new Intent(activity, TencentAuthActivity.class), REQUEST_OAUTH);
	}

	// Stores the grant page's result and reports it
	public void oAuthCallBack(int requestCode, int resultCode, Intent data, TencentWeiboListener l) {
		if (requestCode != REQUEST_OAUTH) return;
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
			l.onError();
			return;
		}
		SharedPreferences.Editor e = prefs.edit();
		for (String k : KEYS) e.putString(k, data.getStringExtra(k));
		e.apply();
		l.onComplete(stored(KEYS));
	}

	public void getUserInfo(TencentWeiboListener l) {
		if (hasOAuthed()) l.onComplete(new JSONObject(Collections.singletonMap("data", stored("openid", "name"))));
		else l.onError();
	}

	// The stored values of these keys, as JSON
	private JSONObject stored(String... keys) {
		Map<String, String> m = new HashMap<>();
		for (String k : keys) m.put(k, prefs.getString(k, null));
		return new JSONObject(m);
	}
}
