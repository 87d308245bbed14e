/*
 * These tests cover MainActivity's four bind switches against the stub sign-in classes and the
 * stub server, for a user saved before launch. on tells the on state from off by the drawable
 * resource an ImageView was created from. binds reduces the server's bind records to sorted
 * user:channel strings. One test turns every switch on and then off again; the other checks that a
 * bind started just before MainActivity is destroyed still reaches the server.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.cyveren.social.TencentAuthActivity;
import com.cyveren.user.UserInfo;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	@Rule
	public Stub.Server server = new Stub.Server();

	private static boolean on(ImageView v) {
		// Any drawable not created from btn_on counts as off.
		return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.btn_on;
	}

	// user:channel of each bind the server has had
	private static TreeSet<String> binds() throws Exception {
		// A TreeSet sorts the pairs and drops repeats, so binding the same pair twice counts once
		// and the string form is stable.
		TreeSet<String> binds = new TreeSet<String>();
		JSONArray all = Stub.records().getJSONArray("binds");
		for (int j = 0; j < all.length(); j++)
			binds.add(all.getJSONObject(j).getString("user_id") + ":" + all.getJSONObject(j).getString("channel"));
		return binds;
	}

	@Test
	public void switchesAuthorizeBindAndUnauthorize() throws Exception {
		UserInfo user = new UserInfo();
		user.id = "1001";
		// The user is saved through the application context before launch, so MainActivity starts
		// with user 1001.
		user.save(Stub.app());
		MainActivity a = Stub.launch().get();
		int[] ids = { R.id.sina_bind, R.id.qq_bind, R.id.tencent_bind, R.id.evernote_bind };
		for (int id : ids) {
			ImageView v = (ImageView) a.findViewById(id);
			assertEquals(R.drawable.btn_off, shadowOf(v.getDrawable()).getCreatedFromResId());
			v.performClick();
			// This switch starts its grant page for a result; Robolectric does not run that page,
			// so the test builds it and hands its result back to MainActivity.
			if (id == R.id.tencent_bind) {
				// the grant page answers through MainActivity
				ShadowActivity.IntentForResult grant = shadowOf(a).getNextStartedActivityForResult();
				Activity page = Robolectric.buildActivity(TencentAuthActivity.class, grant.intent).setup().get();
				// The stub page sets its result and finishes inside onCreate, so the result code
				// and intent are ready right after setup.
				shadowOf(a).receiveResult(grant.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			}
			Stub.waitFor(() -> on(v));
		}
		// The test waits for at least three records because bind requests can reach the server
		// after the switches already show on.
		Stub.waitFor(() -> binds().size() >= 3);
		// Four switches give exactly these three user:channel records.
		assertEquals("[1001:1, 1001:2, 1001:5]", binds().toString());

		for (int id : ids) {
			ImageView v = (ImageView) a.findViewById(id);
			v.performClick();
			// Turning a switch off opens a confirm dialog, and its positive button confirms.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Stub.waitFor(() -> !on(v));
		}
	}

	@Test
	public void sinaAnswerAfterLeavingStillBinds() throws Exception {
		UserInfo user = new UserInfo();
		user.id = "1001";
		user.save(Stub.app());
		ActivityController<MainActivity> main = Stub.launch();
		main.get().findViewById(R.id.sina_bind).performClick();
		// MainActivity is destroyed right after the click, before the answer posted to the main
		// looper runs, yet a bind record must still reach the server.
		main.pause().stop().destroy();
		Stub.waitFor(() -> Stub.records().getJSONArray("binds").length() > 0);
		assertEquals("1", Stub.records().getJSONArray("binds").getJSONObject(0).getString("channel"));
	}
}
