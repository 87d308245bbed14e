/*
 * Searches recipes by the keyword extra and lists their titles; the parsed recipes are kept in
 * recipes at the same positions as the adapter's titles, so a tap's position picks the recipe to
 * open in RecipeDetailActivity. The reply comes on Protocol's thread and is applied on the UI
 * thread through handler, and message shows loading, no result or the network error.
 */
package com.cyveren.abiteofchina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.lib.net.Protocol;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.webapi.bean.Bean;

import java.util.ArrayList;

/**
 * Lists the recipes matching the "keyword" extra, newest first; a tap opens the detail.
 */
public class SearchRecipeActivity extends Activity {
	/**
	 * Filled only in the posted result, so it is read and written on the UI thread alone.
	 */
	private final ArrayList<RecipeList.Recipe> recipes = new ArrayList<RecipeList.Recipe>();
	private final Handler handler = new Handler();
	ListView list;
	TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String keyword = getIntent().getStringExtra("keyword");
		setTitle(keyword);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		message = new TextView(this);
		message.setText("加载中…");
		list = new ListView(this);
		root.addView(message);
		root.addView(list);
		setContentView(root);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getApplicationContext(), RecipeDetailActivity.class).putExtra("recipe", recipes.get(position)));
			}
		});
		// Not forced, so the same keyword searched again is answered from Protocol's cache; only
		// the first 50 results, from start 0, are asked for.
		WebAPI.getTagSearchRecipes(getApplicationContext(), false, keyword, 1, 0, 50).startTrans(new Protocol.OnJsonProtocolResult(RecipeList.class) {
			@Override
			public void onResult(final Bean bean) {
				handler.post(new Runnable() {
					public void run() {
						recipes.addAll(((RecipeList) bean).recipes);
						for (RecipeList.Recipe recipe : recipes)
							adapter.add(recipe.title);
						message.setText(recipes.isEmpty() ? "没有找到符合条件的食材或菜谱" : "");
					}
				});
			}

			@Override
			public void onException(Exception e) {
				handler.post(new Runnable() {
					public void run() {
						message.setText(R.string.IOExceptionPoint);
					}
				});
			}
		});
	}
}
