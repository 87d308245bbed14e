/*
 * These tests cover the screens reached from MainActivity: recipe search, recipe detail and the
 * video page. Each screen is built by Robolectric from the intent that MainActivity recorded.
 * search types text into the search field, clicks the button, and returns the intent that the
 * click started, or null if it started none. Results come from the stub server, so lists are
 * polled with Stub.waitFor.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyveren.recipe.bean.RecipeList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public Stub.Server server = new Stub.Server();

	private static Intent search(MainActivity a, String text) {
		((EditText) a.findViewById(R.id.search_edittext)).setText(text);
		a.findViewById(R.id.search_btn).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void searchNeedsTextAndListsTheMatches() throws Exception {
		MainActivity a = Stub.main();
		// A query of spaces counts as empty: no activity is started and a toast is shown.
		assertNull(search(a, "  "));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		final SearchRecipeActivity s = Robolectric.buildActivity(SearchRecipeActivity.class, search(a, "豆腐")).setup().get();
		// For this query the stub server returns three matches.
		Stub.waitFor(() -> s.list.getCount() == 3);
		assertEquals("家常豆腐", s.list.getItemAtPosition(0));
		// Clicking position 1 passes the second recipe to the next screen as the serializable
		// extra named recipe.
		s.list.performItemClick(null, 1, 0);
		assertEquals("毛豆腐", ((RecipeList.Recipe) shadowOf(s).getNextStartedActivity().getSerializableExtra("recipe")).title);

		final SearchRecipeActivity none = Robolectric.buildActivity(SearchRecipeActivity.class, search(a, "不存在的菜")).setup().get();
		// A query with no matches shows the empty-result text in the message view.
		Stub.waitFor(() -> none.message.getText().toString().equals("没有找到符合条件的食材或菜谱"));
	}

	@Test
	public void tappingARecipeOpensItsDetail() throws Exception {
		MainActivity a = Stub.main();
		ListView list = (ListView) a.findViewById(R.id.recipe_listview);
		// The position is offset by the header count, so the click lands on the first recipe row
		// and not on the refresh header.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		RecipeList.Recipe recipe = (RecipeList.Recipe) intent.getSerializableExtra("recipe");
		Activity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
		assertEquals("臭鳜鱼", Stub.text(detail, R.id.recipe_listitem_name));
		// The detail page shows the major and minor strings joined with nothing in between.
		assertEquals(recipe.getMajorToString() + recipe.getMinorToString(), Stub.text(detail, R.id.recipe_listitem_major));
	}

	@Test
	public void tappingAVideoOpensItsPage() throws Exception {
		MainActivity a = Stub.main();
		ListView list = (ListView) a.findViewById(R.id.video_listview);
		// A view for position 2 is made through getView, and the click goes to its video_layout
		// rather than to the list row.
		list.getAdapter().getView(2, null, list).findViewById(R.id.video_layout).performClick();
		Activity video = Robolectric.buildActivity(HomeVideoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The WebView is the content frame's first child, and its shadow reports the last URL the
		// activity loaded.
		WebView web = (WebView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://m.recipe-site.example/special/client/shejianzhongguo/index_3.html", shadowOf(web).getLastLoadedUrl());
	}
}
