package com.cyveren.recipeframe;

import android.content.Context;

import com.cyveren.abiteofchina.R;
import com.cyveren.lib.net.Protocol;
import com.cyveren.user.UserInfo;

import java.net.URLEncoder;

/**
 * The recipe server's calls. Its base URL is the string resource server_url.
 */
public class WebAPI {

	public static Protocol getTagSearchRecipes(Context context, boolean force, String query, int order, int start, int size) {
		return new Protocol(url(context, "search", "query", query, "order", "" + order, "start", "" + start, "size", "" + size), force);
	}

	/**
	 * Binds a social account to the logged-in user.
	 */
	public static Protocol getBindSocial(Context context, String auid, String channel, String nick) {
		return new Protocol(url(context, "bind", "user_id", UserInfo.getInstance(context).id, "auid", auid, "channel", channel, "nick", nick), true);
	}

	public static Protocol getLogin(Context context, String name, String password) {
		return new Protocol(url(context, "login", "name", name, "password", password), true);
	}

	/**
	 * Uploads the ids of the favourites kept on this device for the logged-in user.
	 */
	public static Protocol getUploadFavor(Context context, String ids) {
		return new Protocol(url(context, "favor", "user_id", UserInfo.getInstance(context).id, "ids", ids), true);
	}

	public static Protocol getFeedback(Context context, String content, String email) {
		return new Protocol(url(context, "feedback", "user_id", UserInfo.getInstance(context).id, "content", content, "email", email), true);
	}

	// path?name=value&... with the values URL-encoded
	private static String url(Context context, String path, String... params) {
		StringBuilder sb = new StringBuilder(context.getString(R.string.server_url)).append(path);
		try {
			for (int i = 0; i < params.length; i += 2)
				sb.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(params[i + 1] == null ? "" : URLEncoder.encode(params[i + 1], "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
		}
		return sb.toString();
	}
}
