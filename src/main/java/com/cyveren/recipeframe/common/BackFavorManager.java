/*
 * Keeps the observers of the favourite sync and calls each of them, under the class lock and on
 * the caller's thread, when the sync succeeds or is cancelled.
 */
package com.cyveren.recipeframe.common;

import java.util.ArrayList;

public class BackFavorManager {
	private static final ArrayList<BackFavorObserver> observers = new ArrayList<BackFavorObserver>();

	public static synchronized void addObserver(BackFavorObserver observer) {
		observers.add(observer);
	}

	public static synchronized void removeObserver(BackFavorObserver observer) {
		observers.remove(observer);
	}

	public static synchronized void notifySuccess() {
		for (BackFavorObserver observer : observers)
			observer.success();
	}

	public static synchronized void notifyCancel() {
		for (BackFavorObserver observer : observers)
			observer.cancel();
	}
}
