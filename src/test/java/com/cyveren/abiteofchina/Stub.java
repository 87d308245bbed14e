/*
 * This shared test helper runs the python stub server as a child process on the port of the app's
 * server_url, reads the server's records, and drives Robolectric's main looper while waiting for
 * results that arrive later. The server handle is one static field, so startServer and stopServer
 * can be called repeatedly and in either order; the Server rule calls them around each test, and a
 * test may stop and restart the server itself. launch resets state that lives for the whole
 * process, the login and Protocol's static cache, before it builds MainActivity, and main also
 * waits for the first recipe rows.
 */
package com.cyveren.abiteofchina;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.lib.net.Protocol;
import com.cyveren.recipeframe.common.LoginManager;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

/**
 * Test helper: runs stubs/server.py at the app's server_url and idles the main looper until a
 * reply has arrived.
 */
public class Stub {
	/**
	 * The handle is non-null only while a process started here is running, and startServer returns
	 * early while it is set.
	 */
	private static Process server;

	/**
	 * Starts the server unless it runs; needs the test's application for server_url.
	 */
	public static void startServer() throws Exception {
		if (server != null)
			return;
		// Only the port is taken from server_url; a URL with no explicit port gives -1, which is
		// passed on as it is.
		String port = "" + new URL(base()).getPort();
		// Output is discarded and stderr is merged into it, so the child never blocks on a full
		// pipe.
		server = new ProcessBuilder("python3", "stubs/server.py", port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The helper polls records up to 100 times, 100 ms apart, about ten seconds; if the server
		// never answers, the loop ends without an error and later requests fail with IOException.
		for (int i = 0; i < 100; i++) {
			try {
				get("records");
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	public static void stopServer() throws InterruptedException {
		if (server != null) {
			server.destroy();
			// Waiting for the process to exit means a following startServer never runs while the
			// old process is still alive.
			server.waitFor();
			server = null;
		}
	}

	/**
	 * The server around each test.
	 */
	public static class Server extends ExternalResource {
		@Override
		protected void before() throws Exception {
			startServer();
		}

		@Override
		protected void after() {
			try {
				stopServer();
			} catch (InterruptedException e) {
			}
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String base() {
		return app().getString(R.string.server_url);
	}

	public static String get(String path) throws IOException {
		// The path is appended to server_url as it is, so server_url has to end with a slash for a
		// path such as records to resolve.
		InputStream in = new URL(base() + path).openStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	public static JSONObject records() throws Exception {
		return new JSONObject(get("records"));
	}

	/**
	 * A condition, which may ask the server.
	 */
	public interface Check {
		boolean done() throws Exception;
	}

	/**
	 * The loop runs up to 300 rounds of 50 ms looper time and 10 ms sleep, about 3 s real time and
	 * 15 s looper time. The check runs once more at the end, so a timeout fails the test through
	 * assertTrue, and a check may be evaluated many times.
	 */
	public static void waitFor(Check check) throws Exception {
		for (int i = 0; i < 300 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(check.done());
	}

	/**
	 * MainActivity once its first recipe page is shown.
	 */
	public static MainActivity main() throws Exception {
		MainActivity activity = launch().get();
		final ListView list = (ListView) activity.findViewById(R.id.recipe_listview);
		waitFor(() -> rows(list) > 0);
		return activity;
	}

	/**
	 * MainActivity as a new process starts it: logged out, nothing in Protocol's memory.
	 */
	public static ActivityController<MainActivity> launch() throws Exception {
		// Reflection reaches Protocol's private static cache and clears it, so a reply stored by
		// an earlier test in the same JVM is not served from memory.
		LoginManager.logOutManager();
		Field cache = Protocol.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static int rows(ListView list) {
		// The count of the wrapped adapter leaves out header and footer views; the cast holds only
		// because ListView wraps its adapter once a header or footer exists.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * row counts data rows only, so the header count is added to reach the adapter position;
	 * getView with a null convertView makes a new row view to read the name from.
	 */
	public static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.recipe_listitem_name)).getText().toString();
	}
}
