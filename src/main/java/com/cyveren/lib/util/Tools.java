package com.cyveren.lib.util;

public class Tools {

	/**
	 * null and "" are empty; spaces are not (callers trim first).
	 */
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}
}
