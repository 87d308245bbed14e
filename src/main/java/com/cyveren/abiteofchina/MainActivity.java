package com.cyveren.abiteofchina;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyveren.fragment.HomeFragment;
import com.cyveren.fragment.MoreFragment;

/**
 * The start: the home page and the more page, switched by the bottom bar.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private MoreFragment more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		more = new MoreFragment();
		// HomePageRecipeFragment finds HomeFragment under recipe_fragment
		getSupportFragmentManager().beginTransaction().add(R.id.recipe_fragment, new HomeFragment())
				.add(R.id.more_fragment, more).commit();
		TextView tabMore = (TextView) findViewById(R.id.tab_more);
		tabMore.setText(more.getViewTitle());
		tabMore.setOnClickListener(this);
		findViewById(R.id.tab_home).setOnClickListener(this);
	}

	// each tab shows its page and hides the other
	public void onClick(View v) {
		boolean home = v.getId() == R.id.tab_home;
		findViewById(R.id.recipe_fragment).setVisibility(home ? View.VISIBLE : View.GONE);
		findViewById(R.id.more_fragment).setVisibility(home ? View.GONE : View.VISIBLE);
	}

	/**
	 * The sign-in grants come back here; MoreFragment finishes them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		more.onActivityResult(requestCode, resultCode, data);
	}
}
