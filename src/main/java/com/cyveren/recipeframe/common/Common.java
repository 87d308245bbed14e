/*
 * Shared UI helpers; at most one progress dialog is tracked in a static field, so showing a new
 * one first dismisses the old.
 */
package com.cyveren.recipeframe.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class Common {
	private static ProgressDialog progress;

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static AlertDialog.Builder builder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static void showProgress(Context context, boolean cancelable) {
		dismissProgress();
		progress = ProgressDialog.show(context, null, "请稍候…", true, cancelable);
	}

	public static void dismissProgress() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
		// Cleared even when nothing is showing, so calling this twice or with no dialog does
		// nothing.
		progress = null;
	}
}
