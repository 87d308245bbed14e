package com.cyveren.recipeframe.common;

/**
 * Told how a favourite sync ended; called from the sync's background thread.
 */
public interface BackFavorObserver {
	void success();

	void cancel();
}
