package com.cyveren.abiteofchina;

import android.app.Application;

public class App extends Application {
	public static App app;
	/**
	 * Hides the recommended apps on the more page.
	 */
	public static boolean hideOtherExchanges;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		hideOtherExchanges = getResources().getBoolean(R.bool.hide_other_exchanges);
	}
}
