// Stand-in for the Tencent Weibo sign-in SDK's grant page (not rebuilt): grants a stand-in account at once.
package com.cyveren.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TencentAuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("access_token", "tencent_token_1")
				.putExtra("openid", "tencent_stub_1").putExtra("name", "腾讯微博用户"));
		finish();
	}
}
