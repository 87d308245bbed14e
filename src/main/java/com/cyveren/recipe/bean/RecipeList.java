/*
 * Search reply holding a list of recipes, each serializable so it can travel as an intent extra.
 */
package com.cyveren.recipe.bean;

import com.cyveren.webapi.bean.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipeList extends Bean {
	private static final long serialVersionUID = 1L;
	public ArrayList<Recipe> recipes;

	/**
	 * Fields are filled by ReflectionFactory from the reply's members of the same names.
	 */
	public static class Recipe implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String title;
		public String thumb_path;
		public ArrayList<String> major;
		public ArrayList<String> minor;

		public String getMajorToString() {
			return join(major);
		}

		public String getMinorToString() {
			return join(minor);
		}

		// each name followed by a space
		private static String join(ArrayList<String> names) {
			// Each name gets a trailing space, so ["pork","rice"] gives "pork rice " and a null
			// list gives "".
			StringBuilder sb = new StringBuilder();
			if (names != null)
				for (String name : names)
					sb.append(name).append(' ');
			return sb.toString();
		}
	}
}
