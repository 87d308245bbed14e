package com.cyveren.recipeframe.common;

import com.cyveren.user.UserInfo;

public class LoginManager {
	/**
	 * The user in memory; UserInfo.getInstance reads it from its record when null.
	 */
	public static UserInfo user;

	public static void logOutManager() {
		user = null;
	}
}
