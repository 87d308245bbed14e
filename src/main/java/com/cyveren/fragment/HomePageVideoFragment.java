/*
 * Shows a fixed list of seven video episodes and opens a player screen for the one tapped.
 * onCreateView inflates the layout and keeps it in root. onViewCreated then calls initUI, which
 * builds an anonymous adapter over the title table and attaches it to the list found in root, so
 * root must be set before initUI runs. A tapped row passes its URL column to HomeVideoActivity. A
 * handler field shows or dismisses a shared progress indicator for message codes 0 and 1.
 */
package com.cyveren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.abiteofchina.HomeVideoActivity;
import com.cyveren.abiteofchina.R;
import com.cyveren.recipeframe.common.Common;

public class HomePageVideoFragment extends Fragment {
	public ListView listView;
	public BaseAdapter adapter;
	private View root;
	/**
	 * Each row is {display name, page URL}. The row index equals the list position.
	 */
	private String[][] title = {
			{ "自然的馈赠",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index.html" },
			{ "主食的故事",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_2.html" },
			{ "转化的灵感",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_3.html" },
			{ "时间的味道",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_4.html" },
			{ "厨房的秘密",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_5.html" },
			{ "五味的调和",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_6.html" },
			{ "我们的田野",
					"http://m.recipe-site.example/special/client/shejianzhongguo/index_7.html" } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initUI looks up the list view in root, not in the view handed to
		// onViewCreated.
		root = inflater.inflate(R.layout.f_home_page_video, null);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI();
	}

	private void initUI() {
		// getCount returns title.length, so positions run from 0 to 6 and title[position] always
		// stays in range.
		adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				// A recycled row carries the ViewHolder set as its tag on first inflation, so
				// findViewById runs only once for each row view.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = View.inflate(getActivity()
							.getApplicationContext(),
							R.layout.v_home_video_list_item, null);
					holder.videoLayout = (LinearLayout) convertView
							.findViewById(R.id.video_layout);
					holder.videoName = (TextView) convertView
							.findViewById(R.id.video_name);
					convertView.setTag(holder);
				}
				// The label is column 0 of the row matching the position; for example, position 2
				// shows title[2][0].
				if (position == 0) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 1) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 2) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 3) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 4) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 5) {
					holder.videoName.setText(title[position][0]);
				} else if (position == 6) {
					holder.videoName.setText(title[position][0]);
				} else {
					holder.videoName.setText(title[position][0]);
				}
				// The listener is set again on every bind, so a recycled row opens the URL of the
				// position it now shows, not the one it was first inflated for.
				holder.videoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								HomeVideoActivity.class);
						// Column 1 of the same row is the page URL, passed under the key "video".
						intent.putExtra("video", title[position][1]);
						getActivity().startActivity(intent);
					}
				});
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return title.length;
			}
		};
		listView = (ListView) root.findViewById(R.id.video_listview);
		listView.setAdapter(adapter);
	}

	public class ViewHolder {
		private LinearLayout videoLayout;
		private TextView videoName;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 0 shows the progress indicator, passing false as the second argument, and code
			// 1 dismisses it. Other codes do nothing, and super.handleMessage runs in every case.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					Common.showProgress(getActivity(), false);
					break;
				case 1:
					Common.dismissProgress();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

}
