/*
 * A list whose one-pixel header grows at half the drag distance while the user pulls down from the
 * top. Releasing past THRESHOLD clears refreshable, holds the header at half THRESHOLD and calls
 * onRefresh; onRefreshComplete shrinks it again but leaves refreshable false, so the caller must
 * set it before the next pull.
 */
package com.cyveren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that calls onRefresh once when pulled down from its top past THRESHOLD pixels. A header
 * row shows the pull; it stays while refreshing, until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {
	private static final int THRESHOLD = 120;
	private final TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * False until setRefreshable(true); while false a touch-down records no start, so no pull is
	 * seen.
	 */
	private boolean refreshable;
	/**
	 * -1 means no drag from the top is in progress.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setAutoLoadListScrollListener(AutoLoadListScrollListener listener) {
		setOnScrollListener(listener);
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void onRefreshComplete() {
		setHeader(0, "");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Worked out before the switch, so on ACTION_UP pull is the final distance before downY is
		// reset.
		float pull = downY < 0 ? 0 : ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = refreshable && getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// (int) binds before the division: a drag of 201.5 pixels gives 201 / 2 = 100 pixels
			// of header and, being past 120, the release text.
			if (pull > 0)
				setHeader((int) pull / 2, pull > THRESHOLD ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (ev.getAction() == MotionEvent.ACTION_UP && pull > THRESHOLD && refreshListener != null) {
				refreshable = false;
				setHeader(THRESHOLD / 2, "刷新中…");
				refreshListener.onRefresh();
			} else {
				setHeader(0, "");
			}
			break;
		}
		// The event still reaches ListView, so the list scrolls as usual.
		return super.onTouchEvent(ev);
	}

	// at least 1: a list measures a height of 0 as a whole line
	private void setHeader(int height, String text) {
		header.getLayoutParams().height = Math.max(height, 1);
		header.setText(text);
		header.requestLayout();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
