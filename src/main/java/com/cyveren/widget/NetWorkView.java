/*
 * A text footer with three states; showProgress sets loading so clicks are ignored while a request
 * runs, and showMoreItem or showNoData clear it.
 */
package com.cyveren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A list footer: loading, more, or a message. It takes its own clicks, which ask again unless
 * loading.
 */
public class NetWorkView extends TextView {
	private NetWorkViewClickListener listener;
	private boolean loading;

	public NetWorkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view sets its own click listener, so one set from outside would replace the loading
		// check.
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, clicks do nothing.
				if (!loading && listener != null)
					listener.onClick(v);
			}
		});
	}

	public void showProgress() {
		loading = true;
		setText("加载中…");
	}

	public void showMoreItem() {
		loading = false;
		setText("更多");
	}

	public void showNoData(String text) {
		loading = false;
		setText(text);
	}

	public void setNetWorkViewClickListener(NetWorkViewClickListener listener) {
		this.listener = listener;
	}

	public interface NetWorkViewClickListener {
		void onClick(View v);
	}
}
