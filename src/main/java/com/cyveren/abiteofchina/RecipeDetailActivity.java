/*
 * Shows one recipe passed as a serialized extra, reusing the list row layout for its title,
 * ingredient names and thumbnail.
 */
package com.cyveren.abiteofchina;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.recipe.bean.RecipeList;

/**
 * Shows the "recipe" extra: title, picture and ingredients.
 */
public class RecipeDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_recipe_list_item);
		// SearchRecipeActivity puts a RecipeList.Recipe under this key.
		RecipeList.Recipe recipe = (RecipeList.Recipe) getIntent().getSerializableExtra("recipe");
		setTitle(recipe.title);
		((TextView) findViewById(R.id.recipe_listitem_name)).setText(recipe.title);
		((TextView) findViewById(R.id.recipe_listitem_major)).setText(recipe.getMajorToString() + recipe.getMinorToString());
		// The default drawable shows until the thumbnail arrives; a null thumb_path keeps it.
		new ImageViewHolder(this).request((ImageView) findViewById(R.id.recipe_listitem_img),
				com.cyveren.recipeframe.R.drawable.image_default_color, recipe.thumb_path);
	}
}
