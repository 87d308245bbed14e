/*
 * These tests check MainActivity's first screen once the first recipe page is loaded: tab labels,
 * rows from the stub server, switching between the home and more tabs, switching between the
 * recipe and video lists, and the version label. Visibility is tested with isShown, which is true
 * only when the view and all of its ancestors are visible.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public Stub.Server server = new Stub.Server();

	@Test
	public void startsOnHomeWithRecipesAndSwitchesToMore() throws Exception {
		MainActivity a = Stub.main();
		ListView list = (ListView) a.findViewById(R.id.recipe_listview);
		assertEquals("菜谱精选", Stub.text(a, R.id.left_text));
		assertEquals("视频全集", Stub.text(a, R.id.right_text));
		assertEquals(10, Stub.rows(list));
		// newest first, from the stub server
		assertEquals("臭鳜鱼", Stub.title(list, 0));
		assertEquals("更多", Stub.text(a, R.id.tab_more));
		a.findViewById(R.id.tab_more).performClick();
		// The More tab shows the settings rows and hides the recipe list; the Home tab brings the
		// list back.
		assertTrue(a.findViewById(R.id.setting_username).isShown());
		assertFalse(list.isShown());
		a.findViewById(R.id.tab_home).performClick();
		assertTrue(list.isShown());
	}

	@Test
	public void rightTabShowsVideosAndLeftTabRecipes() throws Exception {
		MainActivity a = Stub.main();
		View recipes = a.findViewById(R.id.recipe_listview);
		View videos = a.findViewById(R.id.video_listview);
		assertFalse(videos.isShown());
		a.findViewById(R.id.right_layout).performClick();
		// The switch is polled with waitFor, which idles the main looper, so anything the click
		// posts gets to run.
		Stub.waitFor(() -> videos.isShown() && !recipes.isShown());
		a.findViewById(R.id.left_layout).performClick();
		Stub.waitFor(() -> recipes.isShown() && !videos.isShown());
	}

	@Test
	public void versionLabelIsAppNameAndVersion() throws Exception {
		MainActivity a = Stub.main();
		// The label is the app name followed directly by a V and the version name.
		assertEquals("中华菜谱V1.0", Stub.text(a, R.id.versionName));
	}
}
