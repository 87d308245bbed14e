/*
 * Shows a pull-to-refresh list of recipes for a fixed query, loaded from
 * WebAPI.getTagSearchRecipes in pages of PAGE_SIZE. request is triggered on view creation, by
 * auto-load on scroll, by a footer click, by pull-to-refresh and by refreshOrder. Results are
 * posted to the main thread through handler, appended to recipes, and startPosition moves forward.
 * Whether the page that came back was full decides the footer state and whether auto-loading stays
 * enabled. query and orderType survive recreation through the saved state.
 */
package com.cyveren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.abiteofchina.R;
import com.cyveren.abiteofchina.RecipeDetailActivity;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.view.ImageViewHolder;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.widget.AutoLoadListScrollListener;
import com.cyveren.widget.NetWorkView;
import com.cyveren.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * default recipe page
 * usually including a list of recipe
 */
public class HomePageRecipeFragment extends Fragment {

	public PullToRefreshListView listView;
	private final int PAGE_SIZE = 10;
	/**
	 * Offset of the next page. Each successful response adds PAGE_SIZE, whatever number of items
	 * it held.
	 */
	private int startPosition = 0;
	private String query = "舌尖上的中国";
	public NetWorkView footer;
	public BaseAdapter adapter;
	private AutoLoadListScrollListener scrollListener;
	/**
	 * Passed to getTagSearchRecipes. Pull-to-refresh sets it to true.
	 */
	private boolean forceRequest = false;

	public ArrayList<RecipeList.Recipe> recipes = new ArrayList<RecipeList.Recipe>();

	private Handler handler = new Handler();

	/**
	 * 0 is hot order and 1 is time order, as HomeFragment uses them. It stays 0 unless setArgument
	 * or saved state sets it.
	 */
	private int orderType;
	private PullToRefreshListView.OnRefreshListener refreshListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored values replace whatever setArgument set before the fragment was created.
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("query");
			orderType = savedInstanceState.getInt("orderType", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("query", query);
		outState.putInt("orderType", orderType);
	}

	public void setArgument(int order) {
		orderType = order;
	}

	private View root;

	/**
	 * Needs root, so it can only run after onCreateView.
	 */
	private void init() {
		adapter = new BaseAdapter() {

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
				return recipes == null ? 0 : recipes.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = View.inflate(
							getActivity().getApplicationContext(),
							R.layout.v_recipe_list_item, null);
					holder.recipeImage = (ImageView) convertView
							.findViewById(R.id.recipe_listitem_img);
					holder.recipeName = (TextView) convertView
							.findViewById(R.id.recipe_listitem_name);
					holder.materialText = (TextView) convertView
							.findViewById(R.id.recipe_listitem_major);
					holder.holder = new ImageViewHolder(getActivity()
							.getApplicationContext());
					convertView.setTag(holder);
				}
				// The material line is the major string followed by the trimmed minor string. The
				// thumbnail loads through this row's ImageViewHolder, with a default image in the
				// meantime.
				RecipeList.Recipe recipe = recipes.get(position);
				holder.recipeName.setText(recipe.title);
				holder.materialText.setText(recipe.getMajorToString()
						+ recipe.getMinorToString().trim());
				holder.holder.request(holder.recipeImage,
						com.cyveren.recipeframe.R.drawable.image_default_color, recipe.thumb_path);
				return convertView;
			}
		};

		scrollListener = new AutoLoadListScrollListener() {

			@Override
			public void request() {
				HomePageRecipeFragment.this.request(false);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
				// Scrolling the list also closes the order popup of the hosting HomeFragment.
				HomeFragment fragment = (HomeFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.recipe_fragment);
				fragment.hidePopupView();
			}
		};

		footer = (NetWorkView) View.inflate(getActivity()
				.getApplicationContext(), com.cyveren.recipeframe.R.layout.v_net_work_view, null);
		footer.showProgress();
		footer.setNetWorkViewClickListener(new NetWorkView.NetWorkViewClickListener() {

			@Override
			public void onClick(View v) {
				HomePageRecipeFragment.this.request(false);
			}
		});

		refreshListener = new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarts from offset 0. Old rows stay visible until the reset request answers
				// and clears them.
				startPosition = 0;
				forceRequest = true;
				HomePageRecipeFragment.this.request(true);
			}
		};

		listView = (PullToRefreshListView) root.findViewById(R.id.recipe_listview);

		listView.setAutoLoadListScrollListener(scrollListener);

		listView.setOnRefreshListener(refreshListener);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Intent intent = new Intent(getActivity()
						.getApplicationContext(), RecipeDetailActivity.class);
				// Subtracts the header count, so the list position maps to an index in recipes.
				intent.putExtra(
						"recipe",
						recipes.get(position
								- listView.getHeaderViewsCount()));
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.f_home_page_recipe, null);
		root
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
		request(false);
	}

	private void request(final boolean isReset) {
		// The failure path removes the footer, so it is added back before showing progress again.
		if (listView.getFooterViewsCount() == 0)
			listView.addFooterView(footer);

		footer.showProgress();
		// Stops auto-loading while this request is in flight. Only a full page turns it back on.
		scrollListener.setFlag(false);

		Protocol pro = WebAPI.getTagSearchRecipes(getActivity()
				.getApplicationContext(), forceRequest, query, orderType,
				startPosition, PAGE_SIZE);
		
		pro.startTrans(new Protocol.OnJsonProtocolResult(RecipeList.class) {

			@Override
			public void onResult(final Bean bean) {
				handler.post(new Runnable() {
					public void run() {
						if (isReset)
							recipes.clear();
						RecipeList result = (RecipeList) bean;
						recipes.addAll(result.recipes);
						startPosition += PAGE_SIZE;
						// Example with 25 matches: pages of 10, 10 and 5. After the third page
						// startPosition is 30 and the short page hides the footer, leaving
						// auto-load off. A short page with an empty list shows the no-data message
						// instead.
						if (result.recipes.size() != PAGE_SIZE) {
							if (recipes.size() == 0) {
								footer.showNoData("没有找到符合条件的食材或菜谱");
							} else {
								footer.setVisibility(View.GONE);
							}
						} else {
							footer.setVisibility(View.VISIBLE);
							footer.showMoreItem();
							scrollListener.setFlag(true);
						}

						listView.onRefreshComplete();

						listView.setRefreshable(true);
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onException(final Exception e) {
				handler.post(new Runnable() {
					public void run() {
						if (e instanceof IOException) {
							try {
								Common.showToast(
										getActivity(),
										getString(R.string.IOExceptionPoint),
										Toast.LENGTH_SHORT);
							} catch (Exception e1) {
								// getActivity() may be null here
							}
						}
						// After a failure the footer's loading state is not reset, and the
						// auto-load flag stays off. Pull-to-refresh restarts loading.
						if (recipes.size() == 0) {
							footer.showNoData("没有找到符合条件的食材或菜谱");
						} else {
							listView.removeFooterView(footer);
						}
						listView.onRefreshComplete();
						listView.setRefreshable(true);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * A repeated order does nothing. A new order clears the list at once and reloads from offset
	 * 0.
	 */
	public void refreshOrder(int order) {
		if (orderType != order) {
			orderType = order;
			startPosition = 0;
			recipes.clear();
			adapter.notifyDataSetChanged();
			request(true);
		}
	}

	/**
	 * Cached row views, stored as each row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private ImageViewHolder holder;
		private TextView materialText;
		private ImageView recipeImage;
		private TextView recipeName;
	}

}
