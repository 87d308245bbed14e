package com.cyveren.widget;

import android.widget.AbsListView;

/**
 * Asks for the next page once the list's end shows, if the flag allows it.
 */
public abstract class AutoLoadListScrollListener implements AbsListView.OnScrollListener {
	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (flag && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			flag = false;
			request();
		}
	}

	public abstract void request();
}
