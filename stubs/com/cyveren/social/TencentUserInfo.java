// Stand-in for the Tencent Weibo sign-in SDK (not rebuilt): the user in its user info reply.
package com.cyveren.social;

public class TencentUserInfo {
	public String openid, name;
}
