/*
 * Lists app names from one string array and, on a tap, opens the link at the same position in a
 * second array with an ACTION_VIEW intent.
 */
package com.cyveren.abiteofchina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The apps of recommend_app_names; a tap opens the matching link of recommend_app_links.
 */
public class RecommendAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("推荐应用");
		final String[] links = getResources().getStringArray(R.array.recommend_app_links);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.recommend_app_names)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The two arrays are matched only by index, so links needs an entry for every name
				// position.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
			}
		});
		setContentView(list);
	}
}
