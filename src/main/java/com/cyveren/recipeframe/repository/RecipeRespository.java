/*
 * A single SQLite helper over the favor table holds favourites stored on the device; their ids are
 * joined and uploaded for the logged-in user, after which the sync flag is set and
 * BackFavorManager observers are told. Protocol calls back on its own thread, so done moves the
 * progress and toast work to the activity's UI thread.
 */
package com.cyveren.recipeframe.repository;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.cyveren.lib.net.Protocol;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.recipeframe.common.BackFavorManager;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.recipeframe.common.SystemSetting;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.webapi.bean.SimpleBean;

/**
 * Favourites kept on this device, from before they were kept per user on the server.
 */
public class RecipeRespository extends SQLiteOpenHelper {
	private static RecipeRespository instance;
	private final Context context;

	private RecipeRespository(Context context) {
		super(context, "recipe.db", null, 1);
		this.context = context;
	}

	public static synchronized RecipeRespository getInstance(Context context) {
		// The helper keeps the application context; a call with a different one replaces it.
		if (instance == null || instance.context != context.getApplicationContext()) {
			// a new application: the old one's database is closed
			if (instance != null)
				instance.close();
			instance = new RecipeRespository(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so one recipe is stored only once.
		db.execSQL("CREATE TABLE favor (id TEXT PRIMARY KEY, title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean hasOldFavor() {
		return favorIds().length() > 0;
	}

	// the ids joined with commas
	private String favorIds() {
		// Runs on the caller's thread; synUserCollects calls it before the request starts.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM favor", null);
		StringBuilder ids = new StringBuilder();
		while (cursor.moveToNext())
			ids.append(ids.length() > 0 ? "," : "").append(cursor.getString(0));
		cursor.close();
		return ids.toString();
	}

	/**
	 * Uploads the favourites for the logged-in user, then marks the sync done.
	 */
	public void synUserCollects(final Activity activity) {
		Common.showProgress(activity, false);
		WebAPI.getUploadFavor(context, favorIds()).startTrans(new Protocol.OnJsonProtocolResult(SimpleBean.class) {
			@Override
			public void onResult(Bean bean) {
				// Set before observers are told, so they already see needSynUserCollects as false.
				SystemSetting.getInstance(context).setSynUserCollects();
				BackFavorManager.notifySuccess();
				done(activity, "收藏已找回");
			}

			@Override
			public void onException(Exception e) {
				// The flag stays unset, so needSynUserCollects still reports true.
				BackFavorManager.notifyCancel();
				done(activity, "找回收藏失败");
			}
		});
	}

	private void done(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Common.dismissProgress();
				Common.showToast(activity, text, Toast.LENGTH_SHORT);
			}
		});
	}
}
