/*
 * Builds a home screen with a search bar and two tabs whose pages, a recipe list and a video page,
 * are child fragments added to one container. A tab click shows its page and hides the other in
 * one transaction, and swaps the tab backgrounds and the left arrow between normal and pressed
 * looks. Tapping the left tab while it is already selected toggles a popup that switches the
 * recipe page between time and hot order through refreshOrder. onViewCreated must call
 * initPopupView before any click can reach hidePopupView, and addPages before the first show/hide
 * transaction, because both paths dereference menuPopup and pages.
 */
package com.cyveren.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.abiteofchina.App;
import com.cyveren.abiteofchina.R;
import com.cyveren.abiteofchina.SearchRecipeActivity;
import com.cyveren.lib.util.Tools;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.recipeframe.common.SystemSetting;
import com.cyveren.recipeframe.repository.RecipeRespository;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

	private final int typeLeftTab = 0;
	private final int typeRightTab = 1;
	private LinearLayout searchBtn;
	/**
	 * Index of the last selected tab. It starts at the left tab, so the very first tap on the left
	 * tab already opens the order popup.
	 */
	private int focusIndex = 0;
	public PopupWindow menuPopup;
	private EditText searchText;
	private View menuView;
	
	private final int RECIPE_HOT_ORDER=0;
	private final int RECIPE_TIME_ORDER=1;
	/**
	 * Kept with its concrete type so the popup buttons can call refreshOrder on it.
	 */
	private HomePageRecipeFragment fragment;
	
	/**
	 * default to "菜谱精选"
	 */
	private final String[] SEGMENT_TITLE = new String[]{"菜谱精选","视频全集"};
	
	/**
	 * Index 0 is the normal look and index 1 the pressed look. The click handlers reuse
	 * typeLeftTab (0) and typeRightTab (1) as these indices.
	 */
	private final int[] tabBackgroundIds = new int[]{R.color.tab_bg_normal,R.drawable.select_press};
	private final int[] arrowImageIds = new int[]{R.drawable.select_arrow_normal,R.drawable.select_arrow_press};
	
	/**
	 * Rows are indexed by typeLeftTab and typeRightTab. Only the left row has a third
	 * entry for the arrow, so tabViewIds[typeRightTab][2] would throw.
	 */
	private final int[][] tabViewIds = new int[][]{
			{R.id.left_layout , R.id.left_text, R.id.left_arrow},
			{R.id.right_layout , R.id.right_text}
			};
	
	/**
	 * Index 0 is the recipe page and index 1 the video page. addPages fills it in that order
	 * because the click handlers index it with typeLeftTab and typeRightTab.
	 */
	private ArrayList<Fragment> pages = new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.f_home, null);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_back).setVisibility(View.GONE);
		view.findViewById(R.id.search_title_layout).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		
		// The search click trims the input and shows a toast for an empty key. Otherwise it hides
		// the keyboard and passes the key to SearchRecipeActivity as the "keyword" extra.
		searchText = (EditText)view.findViewById(R.id.search_edittext);
		searchBtn = (LinearLayout)view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close the order popup first, so it does not stay over the screen on either path.
				hidePopupView();
				String key = searchText.getEditableText().toString().trim();
				if(Tools.isEmptyString(key)){
					Common.showToast(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT);
					return;
				}
				hideSoftInput();
				Intent intent = new Intent(getActivity().getApplicationContext(), SearchRecipeActivity.class);
				intent.putExtra("keyword", key);
				startActivity(intent);
			}
		});
		
		// Column 1 of each tabViewIds row is the title view, so titles go to left_text and
		// right_text in order.
		for(int i = 0 ; i < SEGMENT_TITLE.length ; i++){
			final TextView title = (TextView)view.findViewById(tabViewIds[i][1]);
			title.setText(SEGMENT_TITLE[i]);
		}
		
		initPopupView();
		
		view.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selecting left gives the left tab the pressed background and arrow (index 1) and
				// returns the right tab to the normal look (index 0).
				LinearLayout left = (LinearLayout)view.findViewById(tabViewIds[typeLeftTab][0]);
				left.setBackgroundDrawable(getResources().getDrawable(tabBackgroundIds[typeRightTab]));
				ImageView arrowLeft = (ImageView)view.findViewById(tabViewIds[typeLeftTab][2]);
				arrowLeft.setImageResource(arrowImageIds[typeRightTab]);
				FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
				trans.show(pages.get(typeLeftTab));

				LinearLayout right = (LinearLayout)view.findViewById(tabViewIds[typeRightTab][0]);
				right.setBackgroundDrawable(getResources().getDrawable(tabBackgroundIds[typeLeftTab]));
				trans.hide(pages.get(typeRightTab));
				
				trans.commit();
				// a second tap on the already selected left tab toggles the order menu
				if(focusIndex == typeLeftTab){
					if(!menuPopup.isShowing()){
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						// The x offset passed is the tab's own on-screen x position.
						menuPopup.showAsDropDown(v, location[0],0);
					} else {
						menuPopup.dismiss();
					}
				}
				focusIndex = typeLeftTab;
			}
		});
        view.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order menu belongs only to the recipe page, so switching to the video tab
				// closes it.
				hidePopupView();
				LinearLayout right = (LinearLayout)view.findViewById(tabViewIds[typeRightTab][0]);
				right.setBackgroundDrawable(getResources().getDrawable(tabBackgroundIds[typeRightTab]));
				FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
				trans.show(pages.get(typeRightTab));

				LinearLayout left = (LinearLayout)view.findViewById(tabViewIds[typeLeftTab][0]);
				left.setBackgroundDrawable(getResources().getDrawable(tabBackgroundIds[typeLeftTab]));
				// Columns 2 exist only in the left row, which is why the right handler also resets
				// the left arrow to its normal image.
				ImageView arrowLeft = (ImageView)view.findViewById(tabViewIds[typeLeftTab][2]);
				arrowLeft.setImageResource(arrowImageIds[typeLeftTab]);
				trans.hide(pages.get(typeLeftTab));
				
				trans.commit();
				focusIndex = typeRightTab;
			}
		});
        
        addPages();
        // This runs as a separate transaction after the one that adds both pages, so the video
        // page starts hidden.
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.show(pages.get(typeLeftTab));
        trans.hide(pages.get(typeRightTab));
        trans.commit();
        
		// 需要同步服务器的收藏信息
        if(RecipeRespository.getInstance(getActivity().getApplicationContext()).hasOldFavor()){
		// The dialog shows only when both checks pass. When old favorites exist but no sync is
		// needed, nothing happens.
		if (SystemSetting.getInstance(getActivity()).needSynUserCollects())
			new AlertDialog.Builder(getActivity()).setMessage("在更多中可以找回那些年失去的收藏了！").setTitle("提示").setCancelable(false).setPositiveButton("知道了", null).create().show();
        
        } else {
        	// Reached only when the repository reports no old favorites.
        	SystemSetting.getInstance(App.app.getApplicationContext()).setSynUserCollects();
		}
	}

	/**
	 * Creates both pages, starts the recipe page in time order, and adds both pages to the same
	 * container in one transaction.
	 */
	private void addPages() {
		fragment = new HomePageRecipeFragment();
		Fragment videoFragment = new HomePageVideoFragment();
		// The page starts in time order, so picking "new" before "hot" does nothing: refreshOrder
		// skips an unchanged order.
		fragment.setArgument(RECIPE_TIME_ORDER);
		pages.add(fragment);
		pages.add(videoFragment);
		FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
		trans.add(R.id.recipe_fragment_container, fragment);
		trans.add(R.id.recipe_fragment_container, videoFragment);
		trans.commit();
	}
	
	private void initPopupView() {
		menuView = View.inflate(getActivity().getApplicationContext(), R.layout.v_popup_search_menu, null);
		// The final argument makes the popup non-focusable, so it closes through hidePopupView or
		// the explicit dismiss calls here.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,false);
		final View choseNew = menuView.findViewById(R.id.chose_new_button);
		final View choseHot = menuView.findViewById(R.id.chose_hot_button);
		final TextView choseNewText = (TextView)menuView.findViewById(R.id.chose_new_text);
		final TextView choseHotText = (TextView)menuView.findViewById(R.id.chose_hot_text);
		// Each button shows itself as selected and the other as plain, applies its order to the
		// recipe page, and closes the popup. Choosing the current order still restyles the
		// buttons, but refreshOrder ignores it.
		choseNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choseHot.setBackgroundResource(com.cyveren.recipeframe.R.drawable.transparent);
				choseNew.setBackgroundResource(R.drawable.select_tab);
				choseNewText.setTextColor(getResources()
						.getColor(com.cyveren.recipeframe.R.color.white));
				choseHotText.setTextColor(getResources()
						.getColor(com.cyveren.recipeframe.R.color.deep_gray));
				fragment.refreshOrder(RECIPE_TIME_ORDER);
				menuPopup.dismiss();
			}
		});
		
		choseHot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choseHot.setBackgroundResource(R.drawable.select_tab);
				choseNew.setBackgroundResource(com.cyveren.recipeframe.R.drawable.transparent);
				choseNewText.setTextColor(getResources()
						.getColor(com.cyveren.recipeframe.R.color.deep_gray));
				choseHotText.setTextColor(getResources()
						.getColor(com.cyveren.recipeframe.R.color.white));
				fragment.refreshOrder(RECIPE_HOT_ORDER);
				menuPopup.dismiss();
			}
		});
	}
	
	/**
	 * Public because the recipe page calls it while its list scrolls. It needs initPopupView to
	 * have run, otherwise menuPopup is null.
	 */
	public void hidePopupView() {
		if (menuPopup.isShowing())
			menuPopup.dismiss();
	}
	
	/**
	 * Uses the search field's window token to close the keyboard opened for it.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
