/*
 * These tests cover the home recipe list of MainActivity against the stub server: paging at the
 * end of the list, reordering from the popup, pull to refresh, and retrying after a network
 * failure. They also cover the JSON-to-bean mapping and the caching rules behind the requests.
 * main fills a and list once the first page is shown, and footer and searches read the list
 * adapter and the server's count of search requests. Comparing that count before and after an
 * action shows whether a request reached the server or was answered from Protocol's cache.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveren.fragment.HomeFragment;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.recipe.bean.RecipeList;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.webapi.bean.Bean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecipeListTest {
	/**
	 * a and list are set by main, or directly in the failure test, which launches while the server
	 * is down and so cannot wait for rows.
	 */
	private MainActivity a;
	private ListView list;

	@Rule
	public Stub.Server server = new Stub.Server();

	private void main() throws Exception {
		a = Stub.main();
		list = (ListView) a.findViewById(R.id.recipe_listview);
	}

	/**
	 * The footer sits at the adapter's last position; getView with a null convertView makes a
	 * fresh view, whose visibility and click the tests check.
	 */
	private View footer() {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/**
	 * This is the number of search requests the stub server has logged so far.
	 */
	private int searches() throws Exception {
		return Stub.records().getJSONArray("searches").length();
	}

	@Test
	public void scrollingToTheEndLoadsTheShortLastPage() throws Exception {
		main();
		// The first page holds 10 rows.
		assertEquals(10, Stub.rows(list));
		// Selecting the footer position triggers the next page; the server adds 2 rows, a page
		// shorter than 10, and after that the footer is hidden.
		list.setSelection(list.getAdapter().getCount() - 1);
		Stub.waitFor(() -> Stub.rows(list) == 12);
		assertEquals(View.GONE, footer().getVisibility());
	}

	@Test
	public void hotInTheOrderPopupReloadsInHotOrder() throws Exception {
		main();
		// menuPopup is read straight from HomeFragment, so the test can check that it opens and
		// closes.
		PopupWindow popup = ((HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.recipe_fragment)).menuPopup;
		a.findViewById(R.id.left_layout).performClick();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.chose_hot_button).performClick();
		assertFalse(popup.isShowing());
		Stub.waitFor(() -> Stub.rows(list) == 10 && Stub.title(list, 0).equals("莲藕排骨汤"));
	}

	@Test
	public void pullToRefreshAsksTheServerAgain() throws Exception {
		main();
		int before = searches();
		// The gesture is a press at y 10, a move to y 300 and a release there, a drag of 290
		// pixels down from the top of the list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		// the old rows stay until the reply, which clears the header
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		// Right after the release, before any reply arrives, the header shows the refreshing text.
		assertEquals("刷新中…", header.getText().toString());
		Stub.waitFor(() -> header.getText().length() == 0 && Stub.rows(list) == 10);
		// Exactly one new request reached the server for the refresh.
		assertEquals(before + 1, searches());
	}

	@Test
	public void networkFailureShowsToastAndFooterRetries() throws Exception {
		// The server is stopped before launch so that the first page request fails; stopServer
		// clears the handle, so startServer below really starts the server again.
		Stub.stopServer();
		a = Stub.launch().get();
		list = (ListView) a.findViewById(R.id.recipe_listview);
		String point = a.getString(R.string.IOExceptionPoint);
		Stub.waitFor(() -> point.equals(ShadowToast.getTextOfLatestToast()));
		Stub.startServer();
		// Clicking the footer after the failure fetches the page again.
		footer().performClick();
		Stub.waitFor(() -> Stub.rows(list) == 10);
	}

	/**
	 * Holder is the target type for ReflectionFactory: its public fields are named after the JSON
	 * keys and cover an int, a boolean and a nested bean.
	 */
	public static class Holder {
		public RecipeList list;
		public int count;
		public boolean hot;
	}

	@Test
	public void reflectionFactoryAndProtocolRules() throws Exception {
		Holder h = (Holder) ReflectionFactory.create(new JSONObject(
				"{\"count\":2,\"hot\":true,\"list\":{\"recipes\":[{\"id\":\"7\",\"major\":[\"豆腐\",\"肉末\"]}]}}"), Holder.class);
		assertEquals(2, h.count);
		assertTrue(h.hot);
		RecipeList.Recipe r = h.list.recipes.get(0);
		assertEquals("7", r.id);
		// getMajorToString puts a space after every item, so the two items give two words and a
		// trailing space.
		assertEquals("豆腐 肉末 ", r.getMajorToString());
		// A key that is missing from the JSON, here title, leaves the field null.
		assertNull(r.title);

		// the cache answers unless forced; an "error" reply goes to onException
		int before = searches();
		// Between them, the two unforced calls with the same query add one server search, and the
		// forced call adds one more.
		assertEquals("2", call(false, "豆腐"));
		assertEquals("2", call(false, "豆腐"));
		assertEquals(before + 1, searches());
		assertEquals("2", call(true, "豆腐"));
		assertEquals(before + 2, searches());
		// An empty query gets an error reply, whose message reaches onException.
		assertEquals("missing query", call(true, ""));
	}

	// the first recipe's id, or the exception's message
	private String call(boolean force, String query) throws Exception {
		// The one-element array lets the anonymous callback hand back its value, because it can
		// only capture effectively final locals.
		final String[] out = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		WebAPI.getTagSearchRecipes(RuntimeEnvironment.getApplication(), force, query, 0, 0, 10)
				.startTrans(new Protocol.OnJsonProtocolResult(RecipeList.class) {
					public void onResult(Bean bean) {
						out[0] = ((RecipeList) bean).recipes.get(0).id;
						done.countDown();
					}

					public void onException(Exception e) {
						out[0] = e.getMessage();
						done.countDown();
					}
				});
		// await waits at most 10 seconds; if neither callback has run by then, out[0] stays null
		// and the caller's assertion fails.
		done.await(10, TimeUnit.SECONDS);
		return out[0];
	}
}
