package com.cyveren.abiteofchina;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays a video page: the "video" extra's URL in a WebView.
 */
public class HomeVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("video"));
	}
}
