/*
 * These tests exercise the More tab of MainActivity under Robolectric, against the stub server
 * that the Server rule runs: logging in and out, uploading favourites stored in the local favor
 * table, sending feedback, and listing recommended apps. Each test starts MainActivity through
 * Stub.launch, drives views by clicking them, and polls with Stub.waitFor for replies that arrive
 * later. Robolectric records started activities without running them, so next builds each screen
 * from the intent that the previous screen recorded. Effects on the server side are read back
 * through Stub.records.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyveren.lib.util.SharePersistent;
import com.cyveren.recipeframe.repository.RecipeRespository;
import com.cyveren.user.UserInfo;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * JUnit calls the rule's before and after around every test method, so each test gets its own
	 * server process.
	 */
	@Rule
	public Stub.Server server = new Stub.Server();

	/**
	 * getNextStartedActivity takes the oldest recorded intent off the queue, so each call moves on
	 * to the next started activity; setup runs the new activity through create, start and resume.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	// the third view of a form: its button
	private static void press(View field) {
		((ViewGroup) field.getParent()).getChildAt(2).performClick();
	}

	@Test
	public void loginThenLogout() throws Exception {
		// The controller is kept so that the test can pause and resume MainActivity after the
		// login page finishes.
		ActivityController<MainActivity> c = Stub.launch();
		MainActivity a = c.get();
		// Before login, the username row shows the logged-out label.
		assertEquals("登录", Stub.text(a, R.id.setting_username));
		a.findViewById(R.id.setting_user_info_layout).performClick();
		LoginActivity login = next(a, LoginActivity.class);
		login.name.setText("cook");
		// press clicks child 2 of the name field's parent; with only a name filled in, the
		// expected result is a toast asking for both fields.
		press(login.name);
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		login.password.setText("654321");
		press(login.name);
		// The wrong-password toast depends on the server's reply, so the test polls for it instead
		// of asserting at once.
		Stub.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login.password.setText("123456");
		press(login.name);
		// A successful login is detected by LoginActivity finishing.
		Stub.waitFor(() -> login.isFinishing());
		// The label is checked only after a pause and resume of MainActivity, not as soon as the
		// login page finishes.
		c.pause().resume();
		assertEquals("小厨", Stub.text(a, R.id.setting_username));

		// A feedback draft is stored first so that the last line can show that logging out empties
		// it.
		SharePersistent.getInstance().putString(a, "feedback_content", "草稿");
		a.findViewById(R.id.setting_user_info_layout).performClick();
		// While a user is logged in, clicking the user row opens a confirm dialog, and its
		// positive button logs out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stub.waitFor(() -> Stub.text(a, R.id.setting_username).equals("登录"));
		assertEquals("", SharePersistent.getInstance().getString(a, "feedback_content"));
	}

	@Test
	public void oldFavouritesArePromptedAndUploaded() throws Exception {
		RecipeRespository db = RecipeRespository.getInstance(Stub.app());
		// Two rows are written straight into the favor table before MainActivity starts, so the
		// launch finds favourites that are stored only locally.
		db.getWritableDatabase().execSQL("INSERT INTO favor VALUES (?, ?), (?, ?)", new Object[] { "3", "油焖笋", "8", "臭鳜鱼" });
		MainActivity a = Stub.launch().get();
		// With local favourites present, launch shows a dialog with that title and makes the favor
		// row visible.
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		View favor = a.findViewById(R.id.favor_layout);
		assertEquals(View.VISIBLE, favor.getVisibility());
		favor.performClick();
		// While logged out, clicking the row opens LoginActivity instead of uploading.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		UserInfo user = new UserInfo();
		user.id = "1001";
		// Saving a UserInfo with an id makes the next click act as a logged-in user, without going
		// through the login page.
		user.save(a);
		favor.performClick();
		Stub.waitFor(() -> favor.getVisibility() == View.GONE);
		JSONArray favors = Stub.records().getJSONArray("favors");
		// The server's last upload holds the user id and both ids in the order they were inserted;
		// the row is hidden after the upload.
		assertEquals("{\"user_id\":\"1001\",\"ids\":[\"3\",\"8\"]}", favors.getJSONObject(favors.length() - 1).toString());
		db.close();
	}

	@Test
	public void withoutOldFavouritesNoPromptNorRow() throws Exception {
		MainActivity a = Stub.launch().get();
		// With an empty favor table, no dialog is ever created and the row stays gone.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, a.findViewById(R.id.favor_layout).getVisibility());
	}

	@Test
	public void feedbackKeepsItsDraftAndIsSent() throws Exception {
		MainActivity a = Stub.launch().get();
		a.findViewById(R.id.feedback).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The intent is kept so that a second FeedbackActivity can be built from it after the
		// first one is destroyed.
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
		// Sending with empty content only shows a toast.
		press(c.get().content);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		c.get().content.setText("很好用");
		c.get().email.setText("cook@example.com");
		// The activity is torn down without sending; the new instance below must show the typed
		// text again, which proves the draft outlives the activity.
		c.pause().stop().destroy();

		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		assertEquals("很好用", f.content.getText().toString());
		press(f.content);
		// Sending finishes the page; the server records the email, and the stored draft is left
		// empty.
		Stub.waitFor(() -> f.isFinishing());
		JSONArray sent = Stub.records().getJSONArray("feedbacks");
		assertEquals("cook@example.com", sent.getJSONObject(sent.length() - 1).getString("email"));
		assertEquals("", SharePersistent.getInstance().getString(a, "feedback_content"));
	}

	@Test
	public void recommendedAppsListTheArrayAndCanBeHidden() throws Exception {
		MainActivity a = Stub.launch().get();
		a.findViewById(R.id.additional_app).performClick();
		Activity apps = next(a, RecommendAppsActivity.class);
		// The list is the first child of the content frame, which means the activity's content
		// view is the ListView itself.
		ListView list = (ListView) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
		String[] names = a.getResources().getStringArray(R.array.recommend_app_names);
		assertEquals(names.length, list.getCount());
		// Index 1 is used to check that the names array and the links array line up by position.
		assertEquals(names[1], list.getItemAtPosition(1));
		// An item click at position 1 should start an ACTION_VIEW intent whose data is the link at
		// the same index.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(a.getResources().getStringArray(R.array.recommend_app_links)[1], open.getDataString());

		// The static flag is set before a new launch, and that MainActivity hides both the apps
		// row and its divider line.
		App.hideOtherExchanges = true;
		MainActivity hidden = Stub.launch().get();
		assertEquals(View.GONE, hidden.findViewById(R.id.additional_app).getVisibility());
		assertEquals(View.GONE, hidden.findViewById(R.id.line).getVisibility());
	}
}
