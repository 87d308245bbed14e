// Stand-in for the QZone sign-in SDK (not rebuilt): a request's reply.
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);
	void onFail(int ret, String msg);
}
