// Stand-in for the QZone sign-in SDK (not rebuilt): the user's profile.
package com.tencent.tauth.bean;

public class UserInfo {
	private final String nickName;

	public UserInfo(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}
}
